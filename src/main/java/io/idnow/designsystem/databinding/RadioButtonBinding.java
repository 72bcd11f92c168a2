/*
 * Wraps a view that is itself the radio button. The same object is stored as both root and
 * radioButton, with no child lookup.
 */
package io.idnow.designsystem.databinding;

import android.view.View;

import io.idnow.designsystem.xml_components.controls.radio.IDnowRadioButtonInternal;

public final class RadioButtonBinding {

    public final IDnowRadioButtonInternal radioButton;

    private final IDnowRadioButtonInternal rootView;

    private RadioButtonBinding(IDnowRadioButtonInternal rootView, IDnowRadioButtonInternal radioButton) {
        this.rootView = rootView;
        this.radioButton = radioButton;
    }

    /**
     * A null view throws NullPointerException with the message rootView. A view of any other type
     * throws ClassCastException at the cast.
     */
    public static RadioButtonBinding bind(View view) {
        if (view != null) {
            IDnowRadioButtonInternal radioButton = (IDnowRadioButtonInternal) view;
            return new RadioButtonBinding(radioButton, radioButton);
        }
        throw new NullPointerException("rootView");
    }
}
