package com.welnolin.idcheckio.ips.common

import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.NavHostFragment
import com.welnolin.idcheckio.sdk.service.view.mvi.Action
import com.welnolin.idcheckio.sdk.service.view.mvi.State

/**
 * viewModelClass is the key passed to ViewModelProvider in onViewCreated, so it must be the
 * concrete B this fragment expects.
 */
abstract class BaseFragment<S : State, A : Action, B : BaseViewModel<S, A>>(
    private val viewModelClass: Class<B>
) : FragmentWithDi(), Observer<S> {

    /**
     * View Model instance for the fragment.
     * Every fragment must pass its own view model class [B] to the constructor.
     */
    lateinit var viewModel: BaseViewModel<S, A>

    /**
     * Dispatch [action] to the view model, which may update its state and
     * therefore the fragment.
     */
    fun dispatch(action: A) {
        // viewModel is lateinit and assigned in onViewCreated, so dispatching before that throws
        // UninitializedPropertyAccessException.
        viewModel.dispatch(action)
    }

    /**
     * Here we observe view model's [BaseViewModel.navigationCommand] to perform
     * any navigation action requested by the view model.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        // onActivityCreated runs after onViewCreated, so viewModel is already assigned when the
        // observer below is attached.
        super.onActivityCreated(savedInstanceState)

        // Components can navigate, by posting into the navigation commands events
        //  The navigation controller will deal with the directions "to" or "back"
        viewModel.navigationCommand.observeEvent(this) {
            when (it) {
                is NavigationCommand.To -> NavHostFragment.findNavController(this).navigate(it.directions)
                is NavigationCommand.Back -> NavHostFragment.findNavController(this).popBackStack()
                null -> {}
            }
        }
    }

    /**
     * We implement Observer<Any?> so that we are notified whenever view model's state value
     * is updated.
     *
     * It's up to our implementation to call methods of the fragment/views/components
     * to make them reflect the view state update.
     */
    abstract override fun onChanged(t: S)


    /**
     * Called when the view previously created by onCreateView() has been detached from the fragment.
     *
     * Here we unregister the view model from the fragment's lifecycle.
     */
    override fun onDestroyView() {
        // This undoes the addObserver in onViewCreated. The view model outlives the view, and
        // registration happens again when a new view is created.
        lifecycle.removeObserver(viewModel)
        super.onDestroyView()
    }

    /**
     * Here we will initialize our view model (since lateinit), using
     * the view model factory to perform any needed initialization on it.
     *
     * We will also subscribe to view model's changes so that we will be notified
     * everytime the state has been updated.
     *
     * Finally, we register our view model with our lifecycle.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // ViewModelProvider will deal with view model's creation and retain
        // the instance for us in all the cases concerning screen rotation.
        viewModel = ViewModelProvider(this, viewModelFactory).get(viewModelClass)
        // The fragment itself is the observer and the owner. A repeated observe with the same
        // observer and owner after view recreation is ignored by LiveData, so onChanged is not
        // doubled.
        viewModel.state.observe(this, this)
        lifecycle.addObserver(viewModel)
    }
}
