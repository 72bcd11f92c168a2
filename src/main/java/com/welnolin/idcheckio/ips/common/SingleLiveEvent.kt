package com.welnolin.idcheckio.ips.common

import android.util.Log
import androidx.annotation.MainThread
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Use this for an observer which should only be triggered once so that, for instance, it is not triggered from the cache.
 *
 * @param T is the type of the live data data
 *
 */
class SingleLiveEvent<T> : MutableLiveData<T>() {
    /**
     * Set on every new value and cleared by the first observer that handles it, so each value is
     * delivered at most once.
     */
    private val mPending = AtomicBoolean(false)

    companion object {
        private const val TAG = "SingleLiveEvent"
    }

    fun call() {
        value = null
    }

    fun observeEvent(owner: LifecycleOwner, observer: Observer<in T?>) {
        if (hasActiveObservers()) {
            Log.w(TAG, "Multiple observers registered but only one will be notified of changes.")
        }
        // Re-subscribing, for example after a configuration change, does not replay the cached
        // value, because the pending flag is already cleared.
        super.observe(owner) { t ->
            if (mPending.compareAndSet(true, false)) {
                observer.onChanged(t)
            }
        }
    }

    @MainThread
    override fun setValue(t: T?) {
        mPending.set(true)
        super.setValue(t)
    }
}
