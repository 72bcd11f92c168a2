/*
 * Converts the "Text" object of a result container into a TextResult holding its available sources
 * and fields, where each field carries comparisons, validity entries and values with per-symbol
 * data. parseText reads the available source list twice: once into AvailableSource objects, and
 * once into a map from source name to container type. That map is passed down through
 * parseFieldList and parseField to the comparison and validity parsers, which store container
 * types rather than source names. Missing keys take the org.json defaults (0 or an empty string)
 * or a status default of 2, and null arrays or non-object entries are skipped.
 */
package com.ralnevio.documentreader.api.internal.parser;

import com.ralnevio.documentreader.api.results.AvailableSource;
import com.ralnevio.documentreader.api.results.FieldResult;
import com.ralnevio.documentreader.api.results.FieldValue;
import com.ralnevio.documentreader.api.results.IntTriple;
import com.ralnevio.documentreader.api.results.RfidOrigin;
import com.ralnevio.documentreader.api.results.Symbol;
import com.ralnevio.documentreader.api.results.TextResult;
import com.ralnevio.documentreader.api.results.ValidityEntry;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

abstract class FieldParser
{
    /**
     * Maps each source name to its container type; when a source name repeats, the later entry's
     * type replaces the earlier one. A null array gives an empty map, so the later lookups just
     * miss.
     */
    static Map buildSourceMap(JSONArray availableSources)
    {
        Map<String, Integer> sourceContainerType = new HashMap<>();
        if (availableSources == null) return sourceContainerType;
        for (int i = 0; i < availableSources.length(); i++) {
            JSONObject sourceJson = availableSources.optJSONObject(i);
            String source = sourceJson.optString("source");
            int containerType = sourceJson.optInt("containerType");
            sourceContainerType.put(source, containerType);
        }
        return sourceContainerType;
    }

    /**
     * Builds a triple of (left container type, right container type, status). A source name that
     * is missing from the map leaves that slot untouched. For example, with sources {"A"->3},
     * sourceLeft "A" and sourceRight "B", first becomes 3 and second is not set.
     */
    static IntTriple parseComparison(JSONObject json, Map sources) {
        if (sources == null || json == null) return null;
        IntTriple comparison = new IntTriple();
        String rightSource = json.optString("sourceRight");
        String leftSource = json.optString("sourceLeft");
        int status = json.optInt("status");
        comparison.third = status;
        Integer rightType = (Integer) sources.get(rightSource);
        Integer leftType = (Integer) sources.get(leftSource);
        if (rightType != null) comparison.second = rightType;
        if (leftType != null) comparison.first = leftType;
        return comparison;
    }

    /**
     * Appends the parsed comparisons to fOut.comparisons in array order. Non-object entries are
     * skipped, and a null source map makes parseComparison return null, so nothing is added.
     */
    static void parseComparisonList(FieldResult fOut, JSONArray comparisons, Map sources) {
        if (comparisons == null) return;
        for (int i = 0; i < comparisons.length(); i++) {
            JSONObject c = comparisons.optJSONObject(i);
            if (c != null) {
                IntTriple comparison = parseComparison(c, sources);
                if (comparison != null) {
                    fOut.comparisons.add(comparison);
                }
            }
        }
    }

    /**
     * Reads a recognised symbol's code, probability and bounding rect; rect is null when the
     * "rect" key is missing.
     */
    static com.ralnevio.documentreader.api.results.Symbol parseSymbol(JSONObject json) {
        if (json == null) return null;
        com.ralnevio.documentreader.api.results.Symbol symbol = new com.ralnevio.documentreader.api.results.Symbol();
        symbol.code = json.optInt("code");
        symbol.probability = json.optInt("probability");
        symbol.rect = RectParser.parseRect(json.optJSONObject("rect"));
        return symbol;
    }

    /**
     * fieldType, lcid and status fall back to 0, while comparisonStatus and validityStatus fall
     * back to 2, the same default parseText uses for its statuses.
     */
    static FieldResult parseField(JSONObject jsonObject, Map sources) {
        if (jsonObject == null) return null;
        FieldResult tDResultFieldOut = new FieldResult();
        tDResultFieldOut.fieldType = jsonObject.optInt("fieldType");
        tDResultFieldOut.lcid = jsonObject.optInt("lcid", 0);
        tDResultFieldOut.status = jsonObject.optInt("status", 0);
        tDResultFieldOut.comparisonStatus = jsonObject.optInt("comparisonStatus", 2);
        tDResultFieldOut.validityStatus = jsonObject.optInt("validityStatus", 2);
        // Each caret becomes a line break, so "LINE1^LINE2" is stored as two lines.
        tDResultFieldOut.value = jsonObject.optString("value").replace("^", "\n");

        // Only the comparison and validity lists need the source map; each value reads its own
        // containerType.
        JSONArray comparisons = jsonObject.optJSONArray("comparisonList");
        parseComparisonList(tDResultFieldOut, comparisons, sources);
        JSONArray validities = jsonObject.optJSONArray("validityList");
        parseValidityList(tDResultFieldOut, validities, sources);
        JSONArray values = jsonObject.optJSONArray("valueList");
        parseValueList(tDResultFieldOut, values);

        return tDResultFieldOut;
    }

    /**
     * A non-object entry makes parseField return null and is skipped, so fields keeps the order of
     * the valid entries.
     */
    static void parseFieldList(TextResult tdResult, JSONArray jsonArray, Map sources) {
        if (jsonArray == null) return;
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject json = jsonArray.optJSONObject(i);
            FieldResult tdTextResultFieldOut = parseField(json, sources);
            if (tdTextResultFieldOut != null) {
                tdResult.fields.add(tdTextResultFieldOut);
            }
        }
    }

    /**
     * Returns null when the container has no "Text" key or that key does not hold an object.
     */
    static TextResult parseText(JSONObject containerObject) {
        if (containerObject == null || !containerObject.has("Text")) return null;
        JSONObject textObject = containerObject.optJSONObject("Text");

        if (textObject == null) return null;
        TextResult textResult = new TextResult();

        textResult.status = textObject.optInt("status", 2);
        textResult.comparisonStatus = textObject.optInt("comparisonStatus", 2);
        textResult.validityStatus = textObject.optInt("validityStatus", 2);

        // The same availableSourceList array feeds both the public source list and the
        // name-to-type lookup, and the lookup must exist before parseFieldList runs.
        parseAvailableSourceList(textResult, textObject.optJSONArray("availableSourceList"));
        Map sources = buildSourceMap(textObject.optJSONArray("availableSourceList"));
        parseFieldList(textResult, textObject.optJSONArray("fieldList"), sources);
        return textResult;
    }

    /**
     * Copies the four integers that locate a value inside RFID data; each is 0 when absent.
     */
    static RfidOrigin parseRfidOrigin(JSONObject jsonObject) {
        if (jsonObject == null) return null;
        RfidOrigin rfidOrigin = new RfidOrigin();
        rfidOrigin.dg = jsonObject.optInt("dg");
        rfidOrigin.dgTag = jsonObject.optInt("dgTag");
        rfidOrigin.entryView = jsonObject.optInt("entryView");
        rfidOrigin.tagEntry = jsonObject.optInt("tagEntry");
        return rfidOrigin;
    }

    /**
     * fOut is passed to the FieldValue constructor, which ties each value to the field that owns
     * it. The value text gets the same caret-to-newline conversion as the field value, while
     * originalValue is kept as received.
     */
    static FieldValue parseValue(JSONObject jsonObject, FieldResult fOut) {
        if (jsonObject == null) return null;

        FieldValue tDResultFieldValueOut = new FieldValue(fOut);
        tDResultFieldValueOut.originalValue = jsonObject.optString("originalValue");
        tDResultFieldValueOut.containerType = jsonObject.optInt("containerType");
        tDResultFieldValueOut.value = jsonObject.optString("value").replace("^", "\n");
        tDResultFieldValueOut.pageIndex = jsonObject.optInt("pageIndex");
        tDResultFieldValueOut.probability = jsonObject.optInt("probability");

        JSONObject rfidOrigin = jsonObject.optJSONObject("rfidOrigin");
        tDResultFieldValueOut.rfidOrigin = parseRfidOrigin(rfidOrigin);

        tDResultFieldValueOut.fieldRect = RectParser.parseRect(jsonObject.optJSONObject("fieldRect"));

        JSONArray symbols = jsonObject.optJSONArray("originalSymbols");
        // Without originalSymbols, the value is returned with its symbols list as the constructor
        // left it.
        if (symbols == null) return tDResultFieldValueOut;
        for (int i = 0; i < symbols.length(); i++) {
            JSONObject symbolJson = symbols.optJSONObject(i);
            if (symbolJson != null) {
                Symbol symbol = parseSymbol(symbolJson);
                if (symbol != null) {
                    tDResultFieldValueOut.symbols.add(symbol);
                }
            }
        }
        return tDResultFieldValueOut;
    }

    /**
     * Appends each object entry to field.values in array order and skips non-object entries.
     */
    static void parseValueList(FieldResult field, JSONArray values) {
        if (values == null) return;
        for (int i = 0; i < values.length(); i++) {
            JSONObject valueJson = values.optJSONObject(i);
            if (valueJson != null) {
                FieldValue value = parseValue(valueJson, field);
                if (value != null) {
                    field.values.add(value);
                }
            }
        }
    }

    /**
     * Resolves the source name to a container type through the map. An unknown name leaves
     * containerType unset, but the status is still kept.
     */
    static ValidityEntry parseValidity(JSONObject json, Map sources) {
        if (sources == null || json == null) return null;
        ValidityEntry validity = new ValidityEntry();
        String src = json.optString("source");
        validity.status = json.optInt("status");
        Integer containerType = (Integer) sources.get(src);
        if (containerType != null) validity.containerType = containerType;

        return validity;
    }

    /**
     * Skips non-object entries. If sources is null, every parseValidity call returns null and no
     * validities are added.
     */
    static void parseValidityList(FieldResult fOut, JSONArray validities, Map sources)
    {
        if (validities == null) return;
        for (int i = 0; i < validities.length(); i++) {
            JSONObject validityJson = validities.optJSONObject(i);
            if (validityJson != null) {
                ValidityEntry validity = parseValidity(validityJson, sources);
                if (validity != null) {
                    fOut.validities.add(validity);
                }
            }
        }
    }

    /**
     * Unlike the field-level lookups, keeps the source name string alongside its container type
     * and validity status.
     */
    static AvailableSource parseAvailableSource(JSONObject json) {
        if (json == null) return null;
        AvailableSource availableSource = new AvailableSource();
        availableSource.containerType = json.optInt("containerType");
        availableSource.source = json.optString("source");
        availableSource.validityStatus = json.optInt("validityStatus");
        return availableSource;
    }

    /**
     * Appends each object entry to textResult.availableSources in array order.
     */
    static void parseAvailableSourceList(TextResult textResult, JSONArray sources)
    {
        if (sources == null) return;
        for (int i = 0; i < sources.length(); i++) {
            JSONObject sourceJson = sources.optJSONObject(i);
            if (sourceJson != null) {
                AvailableSource availableSource = parseAvailableSource(sourceJson);
                if (availableSource != null) {
                    textResult.availableSources.add(availableSource);
                }
            }
        }
    }
}
