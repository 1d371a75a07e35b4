package yapl.android.misc

/**
 * SUCCESS means the file is on disk, not that it is displayed.
 */
enum class ImageViewLoadImageEvent {
    SUCCESS,
    ERROR,
    BEGIN_DOWNLOAD // image is not on disc and about to be downloaded
}
