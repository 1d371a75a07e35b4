package yapl.android.misc.pubsub

/**
 * Event object for when the Android Share Activity has finished.
 *
 * @param wasSuccess `true` if the share action was successful, `false` otherwise.
 */
class ShareActivityFinished(wasSuccess: Boolean): Event("share-activity-finished") {
    init {
        properties = HashMap(1)
        properties["wasSuccess"] = wasSuccess
    }

    fun getWasSuccess(): Boolean {
        // The cast fails if the entry was removed or replaced by a non-Boolean.
        return properties["wasSuccess"] as Boolean
    }
}
