package com.ralnevio.documentreader.api.internal.utils;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentFilter;
import android.nfc.NfcAdapter;
import android.nfc.tech.IsoDep;
import android.os.Build;

/**
 * NFC helpers of the chip reading screen.
 */
public abstract class NfcUtils {

    /**
     * Sends IsoDep tags to this activity while it is in front.
     */
    public static void enableNfcForeground(Activity activity, NfcAdapter adapter) {
        if (adapter == null) return;
        Intent intent = new Intent(activity, activity.getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        int flags = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_MUTABLE : 0;
        PendingIntent pendingIntent = PendingIntent.getActivity(activity, 0, intent, flags);
        IntentFilter[] filters = new IntentFilter[]{new IntentFilter(NfcAdapter.ACTION_TECH_DISCOVERED)};
        String[][] techLists = new String[][]{new String[]{IsoDep.class.getName()}};
        adapter.enableForegroundDispatch(activity, pendingIntent, filters, techLists);
    }

    public static void disableNfcForeground(Activity activity, NfcAdapter adapter) {
        if (adapter == null) return;
        adapter.disableForegroundDispatch(activity);
    }

    /**
     * A failed reading that may succeed on a retry: not a success (1) and a communication error
     * code (those at 0x80000000 and above read as negative ints).
     */
    public static boolean hasRfidErrorStatus(int status, int code) {
        return status != 1 && code < 0;
    }
}
