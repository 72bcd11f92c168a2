package com.ralnevio.documentreader.api.params;

import com.ralnevio.documentreader.api.internal.utils.JsonUtils;
import com.ralnevio.documentreader.api.params.rfid.dg.DgFlags1To16;
import com.ralnevio.documentreader.api.results.DocumentResults;

import org.json.JSONObject;

/**
 * Chip reading options: the passport data groups to read. Without a selection the core reads
 * its default set and no options are sent.
 */
public class RfidParams {
    public DgFlags1To16 dataGroups;

    /**
     * The options for one chip reading; the page the chip was found on comes from the last
     * recognition.
     */
    public JSONObject buildRfidOptions(DocumentResults results) {
        if (dataGroups == null) return null;
        JSONObject options = new JSONObject();
        JsonUtils.putJsonOrString(options, "ePassportDataGroups", dataGroups.toJsonString());
        if (results != null) {
            JsonUtils.putValue(options, "chipPage", results.chipPage);
        }
        return options;
    }
}
