package com.welnolin.idcheckio.sdk.service.view.mvi

/** An event sent to a view model, which turns it into new State. */
interface Action
