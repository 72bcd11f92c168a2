/*
 * Runs the splash screen's startup flow and picks the next screen. A Start action stores the theme
 * in the SDK config, logs in with the external token, starts onboarding for the folder and then
 * registers the theme colors with DesignSystemUtils. Results reach the UI only through state:
 * success stores the orientation, the abort-confirmation flag and a one-shot uiEvent that
 * dispatches GoToNextStep, while an error stores a uiEvent that ends the flow with that error.
 * NotifyOrientationComplete and NotifyEventExecuted clear those one-shot fields, and GoToNextStep
 * navigates to whatever page GetNextPageUseCase says follows the splash.
 */
package com.welnolin.idcheckio.ips.splash

import android.content.Context
import android.content.res.Resources
import androidx.core.content.res.ResourcesCompat
import androidx.lifecycle.viewModelScope
import com.welnolin.idcheckio.ips.common.BaseViewModel
import com.welnolin.idcheckio.ips.usecase.GetNextPageUseCase
import com.welnolin.idcheckio.ips.usecase.GetNextPageUseCase.PageList
import com.welnolin.idcheckio.ips.usecase.LoginUseCase
import com.welnolin.idcheckio.ips.usecase.StartOnboardingUseCase
import com.welnolin.idcheckio.ips.utils.ErrorUtils
import com.welnolin.idcheckio.ips.utils.SdkConfig
import com.welnolin.idcheckio.sdk.interfaces.ErrorMsg
import com.welnolin.idcheckio.sdk.utils.DesignSystemUtils
import javax.inject.Inject
import kotlinx.coroutines.launch

class SplashViewModel @Inject constructor(
    context: Context,
    private val sdkConfig: SdkConfig,
    private val loginUseCase: LoginUseCase,
    private val startOnboardingUseCase: StartOnboardingUseCase,
    private val getNextPageUseCase: GetNextPageUseCase
) : BaseViewModel<SplashState, SplashAction>() {

    /**
     * Seeds the base view model with a default SplashState; Kotlin runs initializers in
     * declaration order, so this runs before res below is assigned.
     */
    init {
        init(
            SplashState()
        )
    }

    private val res: Resources = context.resources

    override fun handle(action: SplashAction, state: SplashState) {
        when (action) {
            is SplashAction.Start -> {

                // The login and onboarding calls run in viewModelScope, so they are cancelled when
                // the view model is cleared.
                viewModelScope.launch {
                    // Apply design system.
                    sdkConfig.dayNightTheme = action.onboardingCustomization.theme
                    val loginResult = loginUseCase(action.externalToken)
                    // A failed login stops here, so onboarding and the color setup below are both
                    // skipped.
                    if (loginResult is LoginUseCase.Result.Error) {
                        reduceWithError(loginResult.errorMsg)
                        return@launch
                    }

                    val startOnBoardingResult = startOnboardingUseCase(
                        folderUid = action.folderUid
                    )

                    // Neither branch returns, so the color setup after this runs whether
                    // onboarding succeeded or failed.
                    when (startOnBoardingResult) {
                        is StartOnboardingUseCase.Result.StartOnboarding -> reduceWithActions(
                            startOnBoardingResult
                        )
                        is StartOnboardingUseCase.Result.Error -> reduceWithError(startOnBoardingResult.errorMsg)
                    }

                    // Set the colors after the login
                    DesignSystemUtils.setupWith(
                        res,
                        mainColor = ResourcesCompat.getColor(res, sdkConfig.dayNightTheme.foregroundColor, null),
                        accentColor = ResourcesCompat.getColor(res, sdkConfig.dayNightTheme.primaryColor, null),
                        primaryColor = sdkConfig.dayNightTheme.textColor?.let { ResourcesCompat.getColor(res, it, null) },
                        secondaryColor = sdkConfig.dayNightTheme.titleColor?.let { ResourcesCompat.getColor(res, it, null) }
                    )
                }
            }

            // Setting askForOrientation to null marks the orientation request as handled.
            SplashAction.NotifyOrientationComplete -> updateState { it.copy(askForOrientation = null) }
            // Clears the pending uiEvent once the UI reports that it has executed it.
            SplashAction.NotifyEventExecuted ->
                updateState { it.copy(uiEvent = null) }
            SplashAction.GoToNextStep -> {
                // Only the SPLASH entry is asked for; each result maps to exactly one navigation
                // action out of the splash fragment.
                when (getNextPageUseCase(PageList.SPLASH)) {
                    GetNextPageUseCase.Result.PVIDDocumentsList -> navigate(
                        SplashFragmentDirections.actionSplashFragmentToIpsDocListFragment()
                    )
                    GetNextPageUseCase.Result.DocumentsList -> navigate(
                        SplashFragmentDirections.actionSplashFragmentToDocListFragment()
                    )
                    GetNextPageUseCase.Result.Consent -> navigate(
                        SplashFragmentDirections.actionSplashFragmentToIpsConsentFragment()
                    )
                    GetNextPageUseCase.Result.Permission -> navigate(
                        SplashFragmentDirections.actionSplashFragmentToIpsPermissionFragment()
                    )
                    GetNextPageUseCase.Result.Capture -> navigate(
                        SplashFragmentDirections.actionSplashFragmentToCaptureFragment()
                    )
                }
            }
        }
    }

    private fun reduceWithActions(
        onboarding: StartOnboardingUseCase.Result.StartOnboarding
    ) {
        // The uiEvent here does not navigate itself; it feeds GoToNextStep back through dispatch
        // so navigation goes through handle.
        updateState {
            it.copy(
                askForOrientation = onboarding.orientation,
                enableConfirmAbort = onboarding.confirmAbort,
                uiEvent = {
                    dispatch(SplashAction.GoToNextStep)
                }
            )
        }
    }

    private fun reduceWithError(msg: ErrorMsg) {
        updateState {
            // The lambda receives the context when the UI runs it, so no context is kept in state.
            it.copy(uiEvent = { context ->
                ErrorUtils.finishIpsWithError(msg, context)
            })
        }
    }
}
