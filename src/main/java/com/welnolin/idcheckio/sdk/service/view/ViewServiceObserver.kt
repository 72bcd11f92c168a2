/*
 * Wraps a Kotlin function as a LiveData observer whose identity is that function, so two wrappers
 * of one function compare equal.
 */
package com.welnolin.idcheckio.sdk.service.view

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

internal class ViewServiceObserver(private val function: Function1<Any?, Unit>) : Observer<Any?>, FunctionAdapter {
    override fun getFunctionDelegate(): Function<*> = function

    override fun onChanged(value: Any?) = function(value)

    /**
     * Equality and hash both come from the wrapped function, so a new wrapper matches an existing
     * one in equals-based lookups.
     */
    override fun equals(other: Any?): Boolean =
        other is Observer<*> && other is FunctionAdapter && functionDelegate == other.functionDelegate

    override fun hashCode(): Int = functionDelegate.hashCode()
}
