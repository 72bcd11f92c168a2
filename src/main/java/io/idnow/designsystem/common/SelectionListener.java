package io.idnow.designsystem.common;

public interface SelectionListener {
    /**
     * Receives the DebitAccount chosen by a selection.
     */
    void onSelected(DebitAccount selectedAccount);
}
