/*
 * Result holds either a value or an IntegrityException. Success and Failure pass null for the
 * other field, so the matching getter throws on the wrong subtype. onSuccess and onFailure run
 * their block only for the matching subtype and return the same instance, so calls can be chained.
 */
package hr.garlador.android.integrity.check

import hr.garlador.android.integrity.error.IntegrityException

sealed class Result(private val value: Any?, private val error: IntegrityException?) {
    fun onSuccess(block: (Any?) -> Unit): Result {
        if (this is Success) {
            block(getValue())
        }
        return this
    }

    fun getValue(): Any = value!!

    /**
     * Copies the error into a new Failure, so calling it on a Success throws.
     */
    fun failure(): Result = Failure(getError())

    fun onFailure(block: (IntegrityException) -> Unit): Result {
        if (this is Failure) {
            block(getError())
        }
        return this
    }

    fun getError(): IntegrityException = error!!

    class Success(value: Any?) : Result(value, null) {
        companion object
    }
    class Failure(error: IntegrityException) : Result(null, error)

    companion object
}
