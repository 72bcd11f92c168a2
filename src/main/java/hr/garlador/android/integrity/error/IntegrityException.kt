package hr.garlador.android.integrity.error

/**
 * Carries a numeric error code alongside the usual message and cause.
 */
class IntegrityException(
    private val errorCode: Int,
    message: String? = null,
    cause: Throwable? = null
) : Exception(message, cause)
