package com.welnolin.idcheckio.sdk.module.ui.command

/** Something the user's gesture sets off (a button, back). */
interface Command {
    fun execute()
}
