package com.welnolin.idcheckio.ips.common

import androidx.navigation.NavDirections

/**
 * Sealed class used when navigating.
 */
sealed class NavigationCommand {
    /**
     * Navigate to the previous fragment.
     */
    object Back : NavigationCommand()

    /**
     * Navigate to the fragment determined by the building [directions].
     */
    data class To(val directions: NavDirections) : NavigationCommand()
}
