/*
 * Tracks validity for each EditText, keyed by view id; every text change runs that field's
 * validators in order and marks the field valid or invalid. It then tells FormEvent whether all
 * registered fields are valid. Each field starts invalid until it is first edited.
 */
package com.fintech.digitaljourneysdk.base;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FormValidator {

    private final FormEvent mEvent;
    private Map<Integer, Boolean> validationStates;

    public FormValidator(FormEvent event) {
        mEvent = event;
        validationStates = new HashMap<>();
    }

    /**
     * Reports true when no fields are registered, and false as soon as any stored state is false.
     */
    private void checkFinalValidationState() {
        Boolean isValid = true;
        for (Integer key : validationStates.keySet()) {
            if (!validationStates.get(key)) {
                isValid = false;
                break;
            }
        }

        mEvent.formIsValid(isValid);
    }

    public void addToRequiredValidation(final EditText editText, final List<Validator> validators) {
        // Registering the same id again keeps its state, but each call adds another watcher.
        if (!validationStates.containsKey(editText.getId())) {
            validationStates.put(editText.getId(), false);
        }

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String textToValidate = editText.getText().toString();
                boolean isValid = true;

                for (Validator val : validators) {
                    String message = val.validate(editText, textToValidate);

                    // The first non-empty message becomes the field's error, and later validators
                    // are skipped.
                    if (!TextUtils.isEmpty(message)) {
                        editText.setError(message);

                        isValid = false;
                        break;
                    }
                }

                validationStates.put(editText.getId(), isValid);
                checkFinalValidationState();

            }
        });
    }

}
