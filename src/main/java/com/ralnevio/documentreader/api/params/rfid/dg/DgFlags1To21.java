/*
 * Extends the DG1 to DG14 base with seven more switches, dg15 to dg21, and carries all twenty-one
 * through JSON using keys "DG1" to "DG21". Both serialization and loading call the base class
 * first and then handle the extra keys. parse and fromJson return the allEnabled preset when the
 * input is null, empty or not a valid JSON object. Otherwise they build a new instance from
 * whatever keys are present.
 */
package com.ralnevio.documentreader.api.params.rfid.dg;

import com.ralnevio.documentreader.api.DocumentReader;

import org.json.JSONException;
import org.json.JSONObject;

public class DgFlags1To21 extends DataGroupFlags {

    private boolean dg15 = false;
    private boolean dg16 = false;
    /**
     * dg17 to dg21 have no initializer but, as boolean fields, still start false.
     */
    private boolean dg17;
    private boolean dg18;
    private boolean dg19;
    private boolean dg20;
    private boolean dg21;

    /**
     * Sets every flag explicitly: DG1 to DG12 and DG17 to DG21 true, and DG13 to DG16 false. This
     * preset therefore differs from those of the other flag sets.
     */
    public static DgFlags1To21 allEnabled() {
        DgFlags1To21 flags = new DgFlags1To21();
        flags.setDg1(true);
        flags.setDg2(true);
        flags.setDg3(true);
        flags.setDg4(true);
        flags.setDg5(true);
        flags.setDg6(true);
        flags.setDg7(true);
        flags.setDg8(true);
        flags.setDg9(true);
        flags.setDg10(true);
        flags.setDg11(true);
        flags.setDg12(true);
        flags.setDg13(false);
        flags.setDg14(false);
        flags.setDg15(false);
        flags.setDg16(false);
        flags.setDg17(true);
        flags.setDg18(true);
        flags.setDg19(true);
        flags.setDg20(true);
        flags.setDg21(true);
        return flags;
    }


    /**
     * A parse error from malformed text is logged and swallowed, and the caller receives the
     * preset, not null.
     */
    public static DgFlags1To21 parse(String jsonString) {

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

    public static DgFlags1To21 fromJson(JSONObject json) {

        // Null maps to the preset, whereas an empty object maps to an instance with all twenty-one
        // flags false.
        if (json == null) {
            return allEnabled();
        }

        DgFlags1To21 dataGroupFlags = new DgFlags1To21();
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

        // When the base toJson fails and returns null, a fresh object is used, so the output then
        // holds only DG15 to DG21.
        if (json == null) {
            json = new JSONObject();
        }

        // A JSONException here is logged, and the object is returned with whatever keys were
        // written before the failure.
        try {
            json.put("DG15", getDg15());
            json.put("DG16", getDg16());
            json.put("DG17", getDg17());
            json.put("DG18", getDg18());
            json.put("DG19", getDg19());
            json.put("DG20", getDg20());
            json.put("DG21", getDg21());
        } catch (JSONException ignore) {
            DocumentReader.getInstance().logger.logException(ignore);
        }
        return json;
    }

    @Override
    protected void loadFromJson(JSONObject json) {

        if (json == null)
            return;

        // Base keys DG1 to DG14 are read first, and each missing key sets its flag to false; for
        // example, {"DG17":true} yields dg17 true and the other twenty flags false.
        super.loadFromJson(json);

        dg15 = json.optBoolean("DG15");
        dg16 = json.optBoolean("DG16");
        dg17 = json.optBoolean("DG17");
        dg18 = json.optBoolean("DG18");
        dg19 = json.optBoolean("DG19");
        dg20 = json.optBoolean("DG20");
        dg21 = json.optBoolean("DG21");
    }

    public boolean getDg15() {
        return dg15;
    }

    public boolean getDg16() {
        return dg16;
    }

    public boolean getDg17() {
        return dg17;
    }

    public boolean getDg18() {
        return dg18;
    }

    public boolean getDg19() {
        return dg19;
    }

    public boolean getDg20() {
        return dg20;
    }

    public boolean getDg21() {
        return dg21;
    }

    public void setDg15(boolean dg15) {
        this.dg15 = dg15;
    }

    public void setDg16(boolean dg16) {
        this.dg16 = dg16;
    }

    public void setDg17(boolean dg17) {
        this.dg17 = dg17;
    }

    public void setDg18(boolean dg18) {
        this.dg18 = dg18;
    }

    public void setDg19(boolean dg19) {
        this.dg19 = dg19;
    }

    public void setDg20(boolean dg20) {
        this.dg20 = dg20;
    }

    public void setDg21(boolean dg21) {
        this.dg21 = dg21;
    }
}
