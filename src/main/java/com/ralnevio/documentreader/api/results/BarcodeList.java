/*
 * Builds a list of Barcode2 objects from the "pArrayFields" array of a JSON container, copying the
 * container's page index into each entry before it is parsed. Any exception in the loop, including
 * a missing array or a non-object element, is logged and makes the whole result null rather than a
 * partial list.
 */
package com.ralnevio.documentreader.api.results;

import com.ralnevio.documentreader.api.DocumentReader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class BarcodeList {
    public List barcodes = new ArrayList<>();

    public static BarcodeList fromJson(JSONObject jsonObject) {
        if (jsonObject != null) {
            try {
                BarcodeList barcodeList = new BarcodeList();
                List barcodes = new ArrayList<>();

                JSONArray jsonArray = jsonObject.getJSONArray("pArrayFields");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject obj = jsonArray.getJSONObject(i);
                    if (obj == null)
                        continue;
                    // The page index sits on the container, so it is written into each entry
                    // object, changing the caller's JSON, for Barcode2.fromJson to read; without
                    // it, entries keep their own value or 0.
                    if (jsonObject.has("page_idx"))
                        obj.put("page_idx", jsonObject.optInt("page_idx"));

                    Barcode2 barcode = Barcode2.fromJson(obj);
                    if (barcode != null)
                        barcodes.add(barcode);
                }

                barcodeList.barcodes = barcodes;
                return barcodeList;
            } catch (Exception ignore) {
                DocumentReader.getInstance().logger.logException(ignore);
            }
        }

        return null;
    }
}
