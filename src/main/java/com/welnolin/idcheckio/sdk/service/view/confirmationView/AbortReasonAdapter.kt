/*
 * Shows abort reasons as checkable rows and tracks a single selected one. Selection lives both in
 * each AbortReason's isSelected flag and in currentReasonPos, and the row listener keeps the two
 * in step. Checking a row clears the previous choice, records the new one, then asks the old row
 * to rebind with a payload that only unchecks it. selectedReason reads the result back for the
 * dialog.
 */
package com.welnolin.idcheckio.sdk.service.view.confirmationView

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.welnolin.idcheckio.sdk.databinding.IdcheckioSdkDialogConfirmAbortReasonVhBinding
import io.idnow.designsystem.common.ComponentStyle
import io.idnow.designsystem.common.SpacingToken

internal class AbortReasonAdapter(
    private val context: Context,
    private var abortReasons: List<AbortReason>,
    private val isGridLayout: Boolean = false
) :
    RecyclerView.Adapter<AbortReasonAdapter.AbortReasonViewHolder>() {

    /**
     * Index of the first reason already flagged as selected, or -1 when none is, because
     * firstOrNull then yields null and indexOf finds no match.
     */
    var currentReasonPos: Int =
        abortReasons.indexOf(abortReasons.firstOrNull { it.isSelected })

    /**
     * Set while the adapter itself calls setChecked, so the listener ignores that change. On a
     * recycled row the previous listener is still attached at that moment and would otherwise
     * change the selection.
     */
    private var isBinding = false

    internal inner class AbortReasonViewHolder(
        val context: Context,
        val binding: IdcheckioSdkDialogConfirmAbortReasonVhBinding
    ) :
        RecyclerView.ViewHolder(binding.root)

    override fun getItemCount(): Int {
        return abortReasons.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AbortReasonViewHolder {
        return AbortReasonViewHolder(
            context,
            IdcheckioSdkDialogConfirmAbortReasonVhBinding.inflate(
                LayoutInflater.from(context),
                parent,
                false
            )
        )
    }

    /**
     * A non-empty payload comes only from the notifyItemChanged call below and means just uncheck
     * this row, skipping the full rebind.
     */
    override fun onBindViewHolder(
        holder: AbortReasonViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads)
        } else {
            holder.binding.root.setChecked(false)
        }
    }

    override fun onBindViewHolder(holder: AbortReasonViewHolder, position: Int) {
        val reason = abortReasons[position]
        with(holder.binding.root) {
            setTitle(reason.textId?.let { this@AbortReasonAdapter.context.getString(it) }.toString())
            isBinding = true
            setChecked(reason.isSelected)
            isBinding = false
            setOnCheckedChangeListener { _, isChecked ->
                if (isBinding) return@setOnCheckedChangeListener
                // Order matters: the previous index is captured and cleared before the new one is
                // stored, and only then is the old row refreshed. Unchecking the row that is
                // currently selected leaves no selection.
                if (isChecked) {
                    val prevReasonPos = unselectCurrentReason()
                    selectReason(reason, position)
                    if (prevReasonPos != -1) notifyItemChanged(prevReasonPos, true)
                } else if (currentReasonPos == position) {
                    unselectCurrentReason()
                }
            }
            // List rows get a divider except after the last row; grid rows never get one.
            setDividerVisible((position != abortReasons.size - 1) && !isGridLayout)

            // First spacing token: list row 0 gets MD and later list rows get SM. In a grid, even
            // positions get MD and odd positions get NO_SPACING, so position 3 gives NO_SPACING.
            onSelected(if (!isGridLayout && position == 0) {
                ComponentStyle(SpacingToken.SPACING_MD, SpacingToken.SPACING_MD, SpacingToken.SPACING_MD)
            } else if (!isGridLayout) {
                ComponentStyle(
                    SpacingToken.SPACING_MD,
                    SpacingToken.SPACING_SM,
                    SpacingToken.SPACING_MD
                )
            } else {
                if (isGridLayout && position % 2 == 0) {
                    ComponentStyle(SpacingToken.SPACING_MD, SpacingToken.SPACING_MD, SpacingToken.SPACING_MD)
                } else {
                    ComponentStyle(
                        SpacingToken.NO_SPACING,
                        SpacingToken.SPACING_MD,
                        SpacingToken.SPACING_MD
                    )
                }
            })
        }
    }

    /**
     * Falls back to AbortReason.Unknown when nothing is selected, that is when currentReasonPos is
     * -1.
     */
    val selectedReason: AbortReason
        get() =
            if (currentReasonPos != -1 && abortReasons.size >= currentReasonPos) {
                abortReasons[currentReasonPos]
            } else {
                AbortReason.Unknown()
            }

    private fun selectReason(reason: AbortReason, position: Int) {
        reason.isSelected = true
        currentReasonPos = position
    }

    private fun unselectCurrentReason(): Int {
        val prevReasonPos = currentReasonPos
        if (currentReasonPos != -1) {
            abortReasons[currentReasonPos].isSelected = false
            currentReasonPos = -1
        }
        return prevReasonPos
    }
}
