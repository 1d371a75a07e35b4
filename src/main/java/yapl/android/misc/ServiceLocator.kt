package yapl.android.misc

/**
 * The services of the running activity, keyed by the simple name of the interface a service
 * implements, or of its class when it implements none (as yaplShowSnackbar looks them up).
 */
class ServiceLocator {
    val registry: MutableMap<String, Any> = hashMapOf(
        SnackbarQueue::class.java.simpleName to SnackbarQueue()
    )

    inner class NoServiceRegisteredException(serviceKey: String) : Exception("No service registered for $serviceKey")
}
