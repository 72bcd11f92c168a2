package io.idnow.designsystem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Typeface;
import android.graphics.drawable.StateListDrawable;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.Collections;

import io.idnow.designsystem.api.IDnowPrimitivesManager;
import io.idnow.designsystem.customization.Colors;
import io.idnow.designsystem.customization.Font;
import io.idnow.designsystem.customization.FontFamily;
import io.idnow.designsystem.customization.FontSize;
import io.idnow.designsystem.customization.FontWeight;
import io.idnow.designsystem.customization.IDnowPrimitives;
import io.idnow.designsystem.customization.Radius;
import io.idnow.designsystem.customization.Spacing;
import io.idnow.designsystem.tokens.Typography;
import io.idnow.designsystem.xml_components.controls.radio.IDnowRadioButton;
import io.idnow.designsystem.xml_components.form_input_texts.common.IDnowContainer;
import io.idnow.designsystem.xml_components.modal.IDnowModalDialog;
import kotlin.Unit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DesignSystemTest {

    private final AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();

    @After
    public void resetPrimitives() {
        IDnowPrimitivesManager.INSTANCE.setPrimitives(new IDnowPrimitives(), true);
    }

    @Test
    public void radioButtonIsBuiltStyledAndCheckingClearsTheError() {
        IDnowRadioButton radio = new IDnowRadioButton(activity, null);
        activity.setContentView(radio);
        radio.setTitle("Option A");
        radio.setError(true);
        assertEquals(View.VISIBLE, radio.findViewById(ViewIds2.GROUP).getVisibility());

        radio.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        TextView title = radio.findViewById(ViewIds2.TITLE);
        assertEquals("Option A", title.getText().toString());
        assertNotNull(title.getTypeface());

        radio.setChecked(true);
        assertEquals(View.GONE, radio.findViewById(ViewIds2.GROUP).getVisibility());
    }

    @Test
    public void containerInErrorShowsTheErrorEntryOfItsStateList() {
        IDnowContainer container = new IDnowContainer(activity, null);
        container.setErrorState(true);
        StateListDrawable background = (StateListDrawable) container.getBackground();
        boolean hasErrorState = false;
        for (int state : container.getDrawableState()) {
            hasErrorState |= state == StyleIds.STYLE_ID_PRIMARY;
        }
        assertTrue(hasErrorState);
        assertSame(background.getStateDrawable(2), background.getCurrent());
    }

    @Test
    public void modalDialogShowsOnlyThePositiveButtonAndReportsIt() {
        IDnowModalDialog.ModalButton[] clicked = new IDnowModalDialog.ModalButton[1];
        IDnowModalDialog dialog = new IDnowModalDialog.IDnowModalDialogBuilder(activity)
                .setTitle("Session expired")
                .setStackButtons(true)
                .setPositiveButton("Retry", null, (modal, button) -> {
                    clicked[0] = button;
                    modal.dismiss();
                    return Unit.INSTANCE;
                })
                .show();
        assertSame(dialog, ShadowDialog.getLatestDialog());
        assertFalse(dialog.findViewById(ViewIds2.PRIMARY_BUTTON).isShown());
        assertTrue(dialog.findViewById(ViewIds2.SECONDARY_BUTTON).performClick());
        assertEquals(IDnowModalDialog.ModalButton.POSITIVE, clicked[0]);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void modalDialogDrawsThePositiveButtonIcon() {
        IDnowModalDialog dialog = new IDnowModalDialog.IDnowModalDialogBuilder(activity)
                .setTitle("Session expired")
                .setPositiveButton("Retry", activity.getDrawable(R.drawable.idn_dialog_icon), null)
                .show();
        TextView retry = dialog.findViewById(ViewIds2.SECONDARY_BUTTON);
        assertFalse(retry.getCompoundDrawablesRelative()[0].getBounds().isEmpty());
    }

    @Test(expected = IllegalArgumentException.class)
    public void configuredTypefacesWithoutTheBoldWeightAreRefused() {
        FontFamily regularOnly = new FontFamily(Collections.singletonMap(400, Typeface.DEFAULT), null);
        Font font = new Font(regularOnly, FontSize.Companion.create(null, null, null, null, null, null, null, null, null), new FontWeight(400, 500));
        IDnowPrimitivesManager.INSTANCE.setPrimitives(new IDnowPrimitives(Colors.Companion.create(null, null),
                Radius.Companion.create(null, null, null, null), Spacing.Companion.create(null, null, null, null, null, null, null), font), true);
        new Typography.H1(activity);
    }
}
