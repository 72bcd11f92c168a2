/*
 * Factory that adds nothing to AndroidViewModelFactory beyond passing the Application to it.
 */
package com.ralnevio.documentreader.api.internal.viewmodel.rfid;

import android.app.Application;

import androidx.lifecycle.ViewModelProvider;

public class RfidViewModelFactory extends ViewModelProvider.AndroidViewModelFactory {
    public RfidViewModelFactory(Application application) {
        super(application);
    }
}
