package com.ralnevio.documentreader.api;

/**
 * Images of the chip reading screen.
 */
public abstract class DrawableIds2 {
    public static final int ble_connected = R.drawable.rdr_ble_connected;
    public static final int ble_disconnected = R.drawable.rdr_ble_disconnected;
    public static final int card_placement = R.drawable.rdr_card_placement;
    public static final int card_reading = R.drawable.rdr_card_reading;
    public static final int nfc_off = R.drawable.rdr_nfc_off;
    public static final int nfc_on = R.drawable.rdr_nfc_on;
    public static final int phone_chip = R.drawable.rdr_phone_chip;
    public static final int phone_default = R.drawable.rdr_phone_default;
    public static final int phone_usa = R.drawable.rdr_phone_usa;
    public static final int rfid_failure = R.drawable.rdr_rfid_failure;
    public static final int toggleOff = R.drawable.rdr_toggle_off;
    public static final int toggleOn = R.drawable.rdr_toggle_on;
}
