/*
 * Extends the DG1 to DG14 flags with dg15 and dg16 and adds their keys to the JSON form. toJson
 * takes the base object, or a fresh one if the base returned null, and appends DG15 and DG16.
 * loadFromJson runs the base load before reading the two extra keys. parse and fromJson use the
 * same fallback to allEnabled as the other flag sets.
 */
package com.ralnevio.documentreader.api.params.rfid.dg;

import com.ralnevio.documentreader.api.DocumentReader;

import org.json.JSONException;
import org.json.JSONObject;

public class DgFlags1To16 extends DataGroupFlags {

    private boolean dg15 = false;
    private boolean dg16 = false;

    /**
     * The preset switches on DG1, DG2, DG5, DG7 and DG11 to DG15; all others, including dg16, stay
     * false.
     */
    public static DgFlags1To16 allEnabled() {
        DgFlags1To16 flags = new DgFlags1To16();
        flags.setDg1(true);
        flags.setDg2(true);
        flags.setDg5(true);
        flags.setDg7(true);
        flags.setDg11(true);
        flags.setDg12(true);
        flags.setDg13(true);
        flags.setDg14(true);
        flags.setDg15(true);
        return flags;
    }

    public static DgFlags1To16 parse(String jsonString) {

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

    public static DgFlags1To16 fromJson(JSONObject json) {

        if (json == null) {
            return allEnabled();
        }

        DgFlags1To16 dataGroupFlags = new DgFlags1To16();
        dataGroupFlags.loadFromJson(json);

        return dataGroupFlags;
    }

    @Override
    public String toJsonString() {
        JSONObject json = toJson();
        return json != null ? json.toString() : null;
    }

    @Override
    protected JSONObject toJson() {
        JSONObject json = super.toJson();

        // If the base put failed and returned null, a new object is used, so the result then
        // carries only DG15 and DG16.
        if (json == null) {
            json = new JSONObject();
        }

        try {
            json.put("DG15", getDg15());
            json.put("DG16", getDg16());
        } catch (JSONException ignore) {
            DocumentReader.getInstance().logger.logException(ignore);
        }
        return json;
    }

    @Override
    protected void loadFromJson(JSONObject json) {

        if (json == null) {
            return;
        }

        super.loadFromJson(json);

        // Missing keys read as false, so loading clears dg15 and dg16 unless the JSON sets them.
        dg15 = json.optBoolean("DG15");
        dg16 = json.optBoolean("DG16");
    }

    public boolean getDg15() {
        return dg15;
    }

    public boolean getDg16() {
        return dg16;
    }

    public void setDg15(boolean dg15) {
        this.dg15 = dg15;
    }
}
