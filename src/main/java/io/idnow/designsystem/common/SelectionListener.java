package io.idnow.designsystem.common;

public interface SelectionListener {
    /**
     * Receives the ComponentStyle chosen for the view.
     */
    void onSelected(ComponentStyle selectedStyle);
}
