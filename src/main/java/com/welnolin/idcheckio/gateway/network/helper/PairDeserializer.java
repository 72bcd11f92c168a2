/*
 * Turns a JSON string such as "(a, b)" into a Kotlin Pair of two trimmed strings, and throws
 * JsonParseException for text that does not split into exactly two comma-separated parts.
 */
package com.welnolin.idcheckio.gateway.network.helper;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;
import java.util.List;

import kotlin.Pair;
import kotlin.text.StringsKt;

public final class PairDeserializer implements JsonDeserializer<Pair<String, String>> {
    @Override
    public Pair<String, String> deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        String string = json != null ? json.getAsString() : null;
        // A null element becomes "", which splits into one part and so fails the size check below.
        String input = string != null ? string : "";
        List<String> parts = StringsKt.split(input, new String[]{","}, false, 0);

        // Extra commas are rejected too: "a,b,c" splits into three parts.
        if (parts.size() != 2) {
            throw new JsonParseException("Invalid Pair format: "+input);
        }

        // Text after the first "(" is kept, or the whole part if there is none, so "(a, b)" and
        // "a,b" both give "a".
        String first = StringsKt.trim(StringsKt.substringAfter(parts.get(0), "(", parts.get(0))).toString();
        // Text before the first ")" is kept, so " b)" trims to "b".
        String second = StringsKt.trim(StringsKt.substringBefore(parts.get(1), ")", parts.get(1))).toString();

        return new Pair<>(first, second);
    }
}
