package com.ralnevio.documentreader.api;

import androidx.lifecycle.Observer;

/**
 * Logs each change of the chip reading state (it is reset to null when a reading starts).
 */
class RfidResultObserver implements Observer<Object> {
    @Override
    public void onChanged(Object state) {
        DocumentReader.getInstance().logger.debug("RFID reading state: " + state);
    }
}
