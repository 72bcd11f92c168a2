package com.cyvaren.nfc;

import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;

import com.cyvaren.annotation.PublicApi;
import com.cyvaren.kmc.kut.utilities.AppContextProvider;
import com.cyvaren.mobile.sdk.extract.id.ICompletionListener;
import com.cyvaren.nfc.data.NFCTagParameters;
import com.cyvaren.reader.di.ComponentCache;

/**
 * The public entry to e-passport reading: gets its reader from the NFC session of the application.
 */
@PublicApi
public class NFCTagReader implements INFCTagReader {
    INFCTagReader tagReader;

    public NFCTagReader(Context context) {
        if (AppContextProvider.getContext() == null) {
            AppContextProvider.setContext(context);
        }
        ComponentCache.getSession(context).injectTagReader(this);
    }

    @Override
    public void readTag(NFCTagParameters parameters, AppCompatActivity activity) {
        tagReader.readTag(parameters, activity);
    }

    @Override
    public void verifyDocumentSignerCertificate(byte[] documentSecurityObject, String masterListPath,
                                                ICompletionListener<Boolean> completion) {
        tagReader.verifyDocumentSignerCertificate(documentSecurityObject, masterListPath, completion);
    }
}
