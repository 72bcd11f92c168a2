/*
 * Describes a retry modal as a set of resource ids and shows it. Each subtype supplies its title,
 * body and icon ids, and show passes them, with the shared defaults, to an IDnowModalDialog
 * builder. The body is a body-styled text view built from contentId each time show runs. The
 * positive button closes the dialog and then calls the caller's action.
 */
package com.welnolin.idcheckio.sdk.bean.ui

import android.content.Context

import com.welnolin.idcheckio.sdk.R

import io.idnow.designsystem.DesignDrawables
import io.idnow.designsystem.common.TextRole
import io.idnow.designsystem.common.TextStyle
import io.idnow.designsystem.xml_components.modal.IDnowModalDialog
import io.idnow.designsystem.xml_components.text_view.IDnowTextView

internal sealed class DialogRetry {
    open val isFooterVisible = true
    open val isHeaderVisible = true
    abstract val contentId: Int
    abstract val iconId: Int
    abstract val titleId: Int

    open val positiveButtonId = R.string.axt_retry
    open val fullWidthButton = true

    private fun contentTextView(context: Context) = IDnowTextView(context).apply {
        setTextRole(TextRole.BODY)
        setTextStyle(TextStyle.BODY)
        text = context.getString(contentId)
    }

    data object SessionTimeout : DialogRetry() {
        override val titleId = R.string.axt_restart_liveness_title
        override val contentId = R.string.axt_restart_liveness_body
        override val iconId = DesignDrawables.dialogIcon
    }

    fun show(context: Context, lambda: () -> Unit) {
        IDnowModalDialog.IDnowModalDialogBuilder(context)
            .setButtonsEnabled(isFooterVisible)
            .setShowIcon(isHeaderVisible)
            .setTitleRes(titleId)
            .setIconRes(iconId)
            .setContentView(contentTextView(context))
            .setStackButtons(fullWidthButton)
            .setPositiveButtonRes(positiveButtonId) { modalDialog, _ ->
                modalDialog.dismiss()
                // The dialog is dismissed before the caller's action runs, so the action starts
                // with the modal already closed.
                lambda()
            }
            .show()
    }
}
