/*
 * Opens and closes the abort confirmation dialog through a FragmentManager, keyed by
 * ConfirmAbortDialog.TAG. handleConfirmAbortDialog builds six reasons, preselects one and shows a
 * fresh dialog in a transaction that also removes any earlier one. closeConfirmAbortDialog
 * dismisses whatever dialog holds that tag.
 */
package com.welnolin.idcheckio.sdk.service.view.confirmationView

import androidx.fragment.app.FragmentManager

/**
 * This class is responsible for handling the confirm abort dialog.
 */
internal class ConfirmAbortHandler {

    fun closeConfirmAbortDialog(supportFragmentManager: FragmentManager) {
        // Does nothing when no fragment has the tag or the fragment found is not a
        // ConfirmAbortDialog.
        val prevFragment = supportFragmentManager.findFragmentByTag(ConfirmAbortDialog.TAG)
        (prevFragment as? ConfirmAbortDialog)?.dismiss()
    }

    fun handleConfirmAbortDialog(
        supportFragmentManager: FragmentManager,
        reason: AbortReason = AbortReason.Unknown(),
        yesAction: (AbortReason) -> Unit,
        noAction: () -> Unit,
        withLogo: Boolean = false
    ) {
        val abortReasons = listOf(
            AbortReason.NoDocument(),
            AbortReason.PrivacyConcerns(),
            AbortReason.CameraIssue(),
            AbortReason.NotResponding(),
            AbortReason.NotInterested(),
            AbortReason.Other()
        )
        // Preselects the listed reason that equals the given one; if none is equal, the dialog
        // opens with no row checked.
        abortReasons.find { it == reason }?.isSelected = true
        val fragmentManager = supportFragmentManager
        val fragTransaction = fragmentManager.beginTransaction()
        val prevAbortDialog = fragmentManager.findFragmentByTag(ConfirmAbortDialog.TAG)
        // Removing the old dialog in the same transaction keeps at most one under the tag, and
        // addToBackStack lets Back pop this transaction.
        prevAbortDialog?.let { fragTransaction.remove(prevAbortDialog) }
        fragTransaction.addToBackStack(null)
        ConfirmAbortDialog()
            .createFragment(abortReasons, noAction, { yesAction.invoke((it)) }, withLogo)
            .show(fragTransaction, ConfirmAbortDialog.TAG)
    }
}
