package com.welnolin.idcheckio.ips.common

import android.content.Context
import android.os.Handler
import android.os.Looper
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.navigation.NavDirections
import com.welnolin.idcheckio.gateway.network.helper.ResultWrapper
import com.welnolin.idcheckio.ips.utils.ErrorUtils
import com.welnolin.idcheckio.sdk.interfaces.IdcheckioError
import com.welnolin.idcheckio.sdk.interfaces.toErrorMsg
import com.welnolin.idcheckio.sdk.service.view.mvi.Action
import com.welnolin.idcheckio.sdk.service.view.mvi.State

/**
 * Base view model class.
 *
 * Every view model class should inherit from this one.
 *
 * A view model:
 * - holds the view state in [state] and notifies its observers when the view state changes.
 * - receives view actions through [dispatch] and processes them in [handle], which can
 *  update the state and/or emit a navigation command.
 * - can be registered as a lifecycle observer.
 */
abstract class BaseViewModel<S : State, A : Action> :
    ViewModel(), LifecycleObserver {

    /**
     * Used by navigateWithDelay when no delay is given, for example half a second before
     * navigating.
     */
    private val defaultDelayMs = 500L

    val state = MutableLiveData<S>()

    val navigationCommand = SingleLiveEvent<NavigationCommand>()

    /**
     * Perform given action after the given delay.
     * @param delayMs Time in milliseconds to delay the action
     * @param action Action to execute after the delay. Must be a lambda with no parameter.
     *               e.g. performAfterDelay { tryText.text = "Executed after the delay." }
     */
    private fun performAfterDelay(delayMs: Long = defaultDelayMs, action: () -> Unit) {
        // Posting to the main looper means the action runs on the main thread, where setting
        // LiveData values and navigating are allowed.
        Handler(Looper.getMainLooper()).postDelayed({ action() }, delayMs)
    }

    /**
     * Pop out from the navigation stack
     */
    fun back() {
        navigationCommand.postValue(NavigationCommand.Back)
    }

    /**
     * Manages result wrapper responses from Data layer queries, and returns the content
     * of [ResultWrapper.Success] responses.
     * For other responses, treat common errors (network error, session timeout or generic error).
     * @param T Type of the wrapper.
     * @param context Context of the origin activity.
     * @param wrapper Wrapper instance as response wrapper.
     * @return Value of [ResultWrapper.Success] responses. Returns null other types responses.
     */
    protected fun <T> checkResult(context: Context, wrapper: ResultWrapper<T>): T? {
        // Used as an expression, this when must cover every ResultWrapper case, so a new case has
        // to be handled here.
        return when (wrapper) {
            is ResultWrapper.Success -> wrapper.value

            // A null result tells the caller the IPS has already been finished with an error and
            // it should stop processing.
            ResultWrapper.NetworkError -> {
                ErrorUtils.finishIpsWithError(
                    IdcheckioError.NETWORK_ERROR.toErrorMsg("No internet access."),
                    context
                )
                // Session and IPS can be finished no further treatment is needed
                null
            }

            is ResultWrapper.GenericError -> {

                ErrorUtils.finishIpsWithError(
                    IdcheckioError.IPS_SESSION_FAILED.toErrorMsg(wrapper.message),
                    context
                )
                null
            }

            ResultWrapper.SessionTimeout -> {
                ErrorUtils.finishIpsWithError(
                    IdcheckioError.SESSION_TIMEOUT.toErrorMsg(),
                    context
                )
                null
            }
        }
    }

    /**
     * Dispatch the [action] view action to [handle] with the current state,
     * if a state has been set.
     */
    fun dispatch(action: A) {
        // Actions are dropped until init has set a state.
        state.value?.let { handle(action, it) }
    }

    /**
     * Processes the [action] view action given the current view [state].
     * Implementations may update the state and/or emit a navigation command.
     */
    protected abstract fun handle(action: A, state: S)

    /**
     * Initialized the view model underlying state so that observers can
     * deal with a defined wrapped value.
     */
    fun init(state: S) {
        // setValue is synchronous and must be called on the main thread. Observers receive the
        // state immediately.
        this.state.value = state
    }

    /**
     * Request the screen corresponding view(s) to navigate to the given [directions] location.
     * @param directions Directions of the navigation action
     */
    fun navigate(directions: NavDirections) {
        navigationCommand.postValue(NavigationCommand.To(directions))
    }

    /**
     * Request the screen corresponding view(s) to navigate to the given [directions] location after
     * a [delayMs] milliseconds delay.
     * @param directions Directions of the navigation action
     * @param delayMs Time in milliseconds to delay the navigation action
     */
    fun navigateWithDelay(directions: NavDirections, delayMs: Long = defaultDelayMs) {
        performAfterDelay(delayMs) {
            navigate(directions)
        }
    }

    /**
     * Update the underlying value for which observers are based upon.
     * Nothing is done if no state has been set yet.
     * @param handler Handler implementation that takes the observed value and that returns
     * the updated value.
     */
    fun updateState(handler: (S) -> S) {
        // The read and the write both happen on the caller's thread, which must be the main
        // thread.
        state.value?.let { state.value = handler(it) }
    }
}
