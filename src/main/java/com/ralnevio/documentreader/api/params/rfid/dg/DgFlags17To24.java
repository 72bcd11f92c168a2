/*
 * Holds five boolean switches for data groups 17, 18, 22, 23 and 24. It stands alone rather than
 * extending DataGroupFlags but follows the same JSON pattern, with keys "DG17" and so on matching
 * each field number. parse and fromJson fall back to allEnabled, which turns on all five, when the
 * input is null, empty or not valid JSON. Otherwise a fresh instance is filled by loadFromJson.
 */
package com.ralnevio.documentreader.api.params.rfid.dg;

import com.ralnevio.documentreader.api.DocumentReader;

import org.json.JSONException;
import org.json.JSONObject;

public class DgFlags17To24 {

    private boolean dg17 = false;
    private boolean dg18 = false;
    private boolean dg22 = false;
    private boolean dg23 = false;
    private boolean dg24 = false;

    public static DgFlags17To24 allEnabled() {
        DgFlags17To24 flags = new DgFlags17To24();
        flags.setDg17(true);
        flags.setDg18(true);
        flags.setDg22(true);
        flags.setDg23(true);
        flags.setDg24(true);
        return flags;
    }

    /**
     * Returns the all-on preset for null or empty text and also when the text is not a valid JSON
     * object; the parse error is logged, not thrown.
     */
    public static DgFlags17To24 parse(String jsonString) {

        if (jsonString == null || jsonString.isEmpty()) {
            return allEnabled();
        }

        try {
            return fromJson(new JSONObject(jsonString));
        } catch (Exception ignore) {
            DocumentReader.getInstance().logger.logException(ignore);
        }

        return allEnabled();
    }

    /**
     * Only a null object falls back to the preset; an empty object yields an instance with every
     * flag false, since missing keys read as false.
     */
    public static DgFlags17To24 fromJson(JSONObject json) {

        if (json == null) {
            return allEnabled();
        }

        DgFlags17To24 dataGroupFlags = new DgFlags17To24();
        dataGroupFlags.loadFromJson(json);

        return dataGroupFlags;
    }

    public boolean getDg17() {
        return dg17;
    }

    public boolean getDg18() {
        return dg18;
    }

    public boolean getDg22() {
        return dg22;
    }

    public boolean getDg23() {
        return dg23;
    }

    public boolean getDg24() {
        return dg24;
    }

    public void setDg17(boolean dg17) {
        this.dg17 = dg17;
    }

    public void setDg18(boolean dg18) {
        this.dg18 = dg18;
    }

    public void setDg22(boolean dg22) {
        this.dg22 = dg22;
    }

    public void setDg23(boolean dg23) {
        this.dg23 = dg23;
    }

    public void setDg24(boolean dg24) {
        this.dg24 = dg24;
    }

    public String toJsonString() {
        JSONObject json = toJson();
        return json != null ? json.toString() : null;
    }

    /**
     * Unlike the base flag class, a put failure is logged and the partly filled object is still
     * returned, so this method never returns null.
     */
    protected JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("DG17", getDg17());
            json.put("DG18", getDg18());
            json.put("DG22", getDg22());
            json.put("DG23", getDg23());
            json.put("DG24", getDg24());
        } catch (JSONException ignore) {
            DocumentReader.getInstance().logger.logException(ignore);
        }
        return json;
    }

    protected void loadFromJson(JSONObject json) {

        if (json == null) {
            return;
        }

        dg17 = json.optBoolean("DG17");
        dg18 = json.optBoolean("DG18");
        dg22 = json.optBoolean("DG22");
        dg23 = json.optBoolean("DG23");
        dg24 = json.optBoolean("DG24");
    }
}
