package com.welnolin.idcheckio.sdk.service.view.mvi

import com.welnolin.idcheckio.sdk.service.view.mvi.state.LogoState
import com.welnolin.idcheckio.sdk.service.view.mvi.state.SdkState

/**
 * The two branches change different fields, so neither one resets the field the other sets.
 */
fun LogoShown(action: SdkAction.ShowLogo): SdkState.() -> LogoState =  {
                if (action.backgroundColor != null) {
                    // Uses the given color and leaves the default logo flag as it was.
                    logoState.copy(logoBackgroundColor = action.backgroundColor!!)
                } else {
                    // With no color given, the logo is flagged as default and the previous
                    // background color is kept.
                    logoState.copy(isDefaultLogo = true)
                }
            }
