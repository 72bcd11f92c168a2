/*
 * Base holder for fourteen boolean data-group switches, DG1 to DG14, with JSON conversion both
 * ways. toJson builds an object keyed "DG1" to "DG14" from the getters, and loadFromJson fills the
 * fields back from the same keys. The subclasses shown extend both methods by calling the super
 * method first and then handling their own keys. toJsonString wraps toJson and passes a null
 * result on unchanged. All fields start false, so a fresh instance has only what setters or
 * loadFromJson later set.
 */
package com.ralnevio.documentreader.api.params.rfid.dg;

import com.ralnevio.documentreader.api.DocumentReader;

import org.json.JSONObject;

public abstract class DataGroupFlags {

    /**
     * Protected so subclasses can read the flags directly; each field dg<n> pairs with JSON key
     * "DG<n>".
     */
    protected boolean dg1;
    protected boolean dg2;
    protected boolean dg3;
    protected boolean dg4;
    protected boolean dg5;
    protected boolean dg6;
    protected boolean dg7;
    protected boolean dg8;
    protected boolean dg9;
    protected boolean dg10;
    protected boolean dg11;
    protected boolean dg12;
    protected boolean dg13;
    protected boolean dg14;

    public boolean getDg1() {
        return dg1;
    }

    public boolean getDg2() {
        return dg2;
    }

    public boolean getDg3() {
        return dg3;
    }

    public boolean getDg4() {
        return dg4;
    }

    public boolean getDg5() {
        return dg5;
    }

    public boolean getDg6() {
        return dg6;
    }

    public boolean getDg7() {
        return dg7;
    }

    public boolean getDg8() {
        return dg8;
    }

    public boolean getDg9() {
        return dg9;
    }

    public boolean getDg10() {
        return dg10;
    }

    public boolean getDg11() {
        return dg11;
    }

    public boolean getDg12() {
        return dg12;
    }

    public boolean getDg13() {
        return dg13;
    }

    public boolean getDg14() {
        return dg14;
    }

    public void setDg1(boolean dg1) {
        this.dg1 = dg1;
    }

    public void setDg2(boolean dg2) {
        this.dg2 = dg2;
    }

    public void setDg3(boolean dg3) {
        this.dg3 = dg3;
    }

    public void setDg4(boolean dg4) {
        this.dg4 = dg4;
    }

    public void setDg5(boolean dg5) {
        this.dg5 = dg5;
    }

    public void setDg6(boolean dg6) {
        this.dg6 = dg6;
    }

    public void setDg7(boolean dg7) {
        this.dg7 = dg7;
    }

    public void setDg8(boolean dg8) {
        this.dg8 = dg8;
    }

    public void setDg9(boolean dg9) {
        this.dg9 = dg9;
    }

    public void setDg10(boolean dg10) {
        this.dg10 = dg10;
    }

    public void setDg11(boolean dg11) {
        this.dg11 = dg11;
    }

    public void setDg12(boolean dg12) {
        this.dg12 = dg12;
    }

    public void setDg13(boolean dg13) {
        this.dg13 = dg13;
    }

    public void setDg14(boolean dg14) {
        this.dg14 = dg14;
    }

    /**
     * Returns null instead of an empty JSON string when toJson failed.
     */
    public String toJsonString() {
        JSONObject json = toJson();
        return json != null ? json.toString() : null;
    }

    /**
     * Values are read through the getters, so a subclass that overrides a getter changes what is
     * written. Any exception while putting discards the partly built object and yields null.
     */
    protected JSONObject toJson() {
        try {
            JSONObject json = new JSONObject();

            json.put("DG1", getDg1());
            json.put("DG2", getDg2());
            json.put("DG3", getDg3());
            json.put("DG4", getDg4());
            json.put("DG5", getDg5());
            json.put("DG6", getDg6());
            json.put("DG7", getDg7());
            json.put("DG8", getDg8());
            json.put("DG9", getDg9());
            json.put("DG10", getDg10());
            json.put("DG11", getDg11());
            json.put("DG12", getDg12());
            json.put("DG13", getDg13());
            json.put("DG14", getDg14());

            return json;
        } catch (Exception ignore) {
            DocumentReader.getInstance().logger.logException(ignore);
        }

        return null;
    }

    /**
     * A null argument leaves every flag unchanged.
     */
    protected void loadFromJson(JSONObject json) {

        if (json == null) {
            return;
        }

        try {
            // optBoolean returns false for missing keys, so absent flags are cleared rather than
            // kept: loading {"DG1":true} into an instance that had dg2 set gives dg1 true and dg2
            // false.
            dg1 = json.optBoolean("DG1");
            dg2 = json.optBoolean("DG2");
            dg3 = json.optBoolean("DG3");
            dg4 = json.optBoolean("DG4");
            dg5 = json.optBoolean("DG5");
            dg6 = json.optBoolean("DG6");
            dg7 = json.optBoolean("DG7");
            dg8 = json.optBoolean("DG8");
            dg9 = json.optBoolean("DG9");
            dg10 = json.optBoolean("DG10");
            dg11 = json.optBoolean("DG11");
            dg12 = json.optBoolean("DG12");
            dg13 = json.optBoolean("DG13");
            dg14 = json.optBoolean("DG14");
        } catch (Exception ignore) {
            DocumentReader.getInstance().logger.logException(ignore);
        }
    }
}
