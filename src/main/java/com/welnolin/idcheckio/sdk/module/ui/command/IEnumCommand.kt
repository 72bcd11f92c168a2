package com.welnolin.idcheckio.sdk.module.ui.command

/** The name of a command the UI can run. */
interface IEnumCommand
