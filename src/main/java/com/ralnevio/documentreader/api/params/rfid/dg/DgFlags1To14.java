/*
 * Concrete flag set for DG1 to DG14 that adds parsing entry points to DataGroupFlags. parse and
 * fromJson return the allEnabled preset for null, empty or unparsable input, and otherwise load a
 * new instance from the DG keys.
 */
package com.ralnevio.documentreader.api.params.rfid.dg;

import com.ralnevio.documentreader.api.DocumentReader;

import org.json.JSONObject;

public class DgFlags1To14 extends DataGroupFlags {

    /**
     * Turns on DG1 to DG6 and DG11 to DG14; dg7 to dg10 keep their default false.
     */
    public static DgFlags1To14 allEnabled() {
        DgFlags1To14 flags = new DgFlags1To14();
        flags.setDg1(true);
        flags.setDg2(true);
        flags.setDg3(true);
        flags.setDg4(true);
        flags.setDg5(true);
        flags.setDg6(true);
        flags.setDg11(true);
        flags.setDg12(true);
        flags.setDg13(true);
        flags.setDg14(true);
        return flags;
    }

    public static DgFlags1To14 parse(String jsonString) {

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

    public static DgFlags1To14 fromJson(JSONObject json) {

        // An empty JSON object, unlike null, gives an instance with all fourteen flags false.
        if (json == null) {
            return allEnabled();
        }

        DgFlags1To14 dataGroupFlags = new DgFlags1To14();
        dataGroupFlags.loadFromJson(json);

        return dataGroupFlags;
    }

    /**
     * The base method performs the same null check and would also return with no change.
     */
    @Override
    protected void loadFromJson(JSONObject json) {

        if (json == null) {
            return;
        }

        super.loadFromJson(json);
    }
}
