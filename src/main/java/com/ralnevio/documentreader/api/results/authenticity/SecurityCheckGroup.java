/*
 * Parses a group of authenticity checks from the List array, each through
 * AuthenticityResult.fromJson, along with a security level that defaults to 2.
 */
package com.ralnevio.documentreader.api.results.authenticity;

import com.ralnevio.documentreader.api.DocumentReader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SecurityCheckGroup {
    private int securityLevel = 2;
    public List<AuthenticityResult> checks = new ArrayList<>();

    public static SecurityCheckGroup fromJson(JSONObject json) {
        if (json != null) {
            SecurityCheckGroup securityCheckGroup = new SecurityCheckGroup();
            JSONArray jsonArray = json.optJSONArray("List");
            if (jsonArray != null) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject checkObject = jsonArray.optJSONObject(i);
                    if (checkObject != null) {
                        // A check without its own page_idx inherits the group's value, which is
                        // written into the input JSON before parsing, so the caller's object is
                        // modified; if the group has no page_idx either, 0 is written.
                        if (!checkObject.has("page_idx")) {
                            try {
                                checkObject.put("page_idx", json.optInt("page_idx"));
                            } catch (JSONException e) {
                                // A failed put is logged through the DocumentReader singleton and
                                // the check is still parsed, with page index 0.
                                DocumentReader.getInstance().logger.error(e);
                            }
                        }
                        AuthenticityResult result = AuthenticityResult.fromJson(checkObject);
                        if (result != null) {
                            securityCheckGroup.checks.add(result);
                        }
                    }
                }
            }
            securityCheckGroup.securityLevel = json.optInt("security", 2);
            return securityCheckGroup;
        }
        return null;
    }
}
