/*
 * Parses one decoded barcode entry from a JSON object into public fields: its type code, result
 * code, page index, optional PDF417 parameters and raw payload bytes. PDF417 parsing and payload
 * parsing are independent. A failure in either is logged and leaves that field null while the
 * object is still returned.
 */
package com.ralnevio.documentreader.api.results;

import android.util.Base64;

import com.ralnevio.documentreader.api.DocumentReader;
import com.ralnevio.documentreader.api.enums.ChannelValues;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Barcode2 {
    public int type;

    public int codeResult;

    public ChannelValues pdf417Info;

    public byte[] data;

    public int pageIdx;

    public static Barcode2 fromJson(JSONObject jsonObject) {
        if (jsonObject == null) return null;

        Barcode2 barcode = new Barcode2();
        // Missing numeric keys read as 0.
        barcode.type = jsonObject.optInt("bcType_DECODE");
        barcode.codeResult = jsonObject.optInt("bcCodeResult");
        barcode.pageIdx = jsonObject.optInt("page_idx");

        // PDF417 details are only read for this barcode type
        if(barcode.type == 5){
            try {
                // getJSONObject throws when the key is absent, leaving pdf417Info null; error
                // level, column and row map to first, second and third.
                JSONObject infoObject = jsonObject.getJSONObject("bcPDF417INFO");

                barcode.pdf417Info = new ChannelValues();
                barcode.pdf417Info.first = infoObject.optInt("bcErrorLevel");
                barcode.pdf417Info.second = infoObject.optInt("bcColumn");
                barcode.pdf417Info.third = infoObject.optInt("bcRow");
            }catch (JSONException ignore){
                DocumentReader.getInstance().logger.logException(ignore);
            }
        }

        try {
            JSONArray jsonArray = jsonObject.getJSONArray("bcDataModule");
            // Only the first module's data is kept; an absent or empty array throws and leaves
            // data null.
            JSONObject module = jsonArray.getJSONObject(0);

            barcode.data = Base64.decode(module.optString("mData"), Base64.NO_WRAP | Base64.NO_PADDING);
        }catch (JSONException ignore){
            DocumentReader.getInstance().logger.logException(ignore);
        }

        return barcode;
    }
}
