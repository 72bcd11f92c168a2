package com.cyvaren.nfc;

/**
 * Sets the reader an NFCTagReader delegates to (called by the NFC session component).
 */
public final class NFCTagReader_MembersInjector {
    private NFCTagReader_MembersInjector() {
    }

    public static void inject_tagReader(NFCTagReader instance, INFCTagReader tagReader) {
        instance.tagReader = tagReader;
    }
}
