package com.welnolin.idcheckio.sdk.manager.steps

/** A callback for states that need one but whose outcome nobody waits for. */
class SuccessOrFailureNoOp : SuccessOrFailure {
    override fun onSuccess() {}

    override fun onFailure() {}
}
