package com.welnolin.idcheckio.sdk.service.view.mvi

/** A piece of screen state; each screen part observes the State type it renders. */
interface State
