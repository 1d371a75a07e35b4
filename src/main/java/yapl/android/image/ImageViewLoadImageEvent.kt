package yapl.android.image

/**
 * Defines image loading states for [ImageView] extension functions.
 */
enum class ImageViewLoadImageEvent {
    /**
     * SUCCESS comes before decoding, so a decode failure can still follow it.
     */
    SUCCESS, // File was found and loaded.
    ERROR, // There was an error loading the file.
    BEGIN_DOWNLOAD // File is being downloaded.
}
