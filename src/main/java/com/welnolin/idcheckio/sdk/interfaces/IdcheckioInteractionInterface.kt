package com.welnolin.idcheckio.sdk.interfaces

/** Told of each interaction of a capture: its result (an IdcheckioResult) or error (an ErrorMsg), and the rest. */
interface IdcheckioInteractionInterface {
    fun onIdcheckioInteraction(idcheckioInteraction: IdcheckioInteraction, params: Any?)
}
