package com.welnolin.idcheckio.sdk.manager

import com.welnolin.idcheckio.sdk.module.ui.command.Command

/** Holds what the back button does: the default, or leaving a Falcon (liveness) session properly. */
interface ICommandRegistrar {
    var backBehavior: Command?

    fun setBackToDefault()
}
