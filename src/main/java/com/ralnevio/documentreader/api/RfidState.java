package com.ralnevio.documentreader.api;

/**
 * Process-wide static state. licenseValid is one of the conditions checked by
 * DocumentReader.isNfcReady.
 */
abstract class RfidState {
    static Settings2 settings;
    static boolean debugEnabled = false;
    static boolean licenseValid = false;

    static class Settings2 {
        boolean enabled;
        int code;
        int count;
    }
}
