/*
 * Builds JSON by hand with string templates. Optional entries go through writeKeyAndItem, which
 * drops a null entry and can prefix a comma, so callers pick commas from what came before. Lists
 * go through the Collection.toJson overloads, which put commas only between items. Values are
 * inserted as they stand, with escaping done only for FieldData.
 */
package com.welnolin.idcheckio.sdk.utils.extension

import com.welnolin.idcheckio.sdk.bean.EmrtdSession
import com.welnolin.idcheckio.sdk.bean.toJson as onlineContextToJson
import com.welnolin.idcheckio.sdk.interfaces.ErrorMsg
import com.welnolin.idcheckio.sdk.interfaces.result.FieldData
import com.welnolin.idcheckio.sdk.interfaces.result.IdcheckioResult
import com.welnolin.idcheckio.sdk.interfaces.result.ImageResult

/**
 * "cause" is always written first, so each optional entry after it carries a leading comma; an
 * error with only a cause gives {"cause":"X"}.
 */
internal fun ErrorMsg.toJson() : String {
    val cause = this.cause
    val details = writeKeyAndItem("details", this.details, withQuote = true, commaIfNotNull = true)
    val subCause = writeKeyAndItem("subCause", this.subCause, withQuote = true, commaIfNotNull = true)
    val msgDecl = writeKeyAndItem("message", message, withQuote = true, commaIfNotNull = true)

    return "{\"cause\":\"${cause}\"${details}${subCause}${msgDecl}}"
}

internal fun IdcheckioResult.toJson() : String {
    // A comma is added after each image and removeSuffix strips the last one; no images gives an
    // empty string, hence [].
    val imgPathsJson = images.fold(""){ jsonItems, imageResult ->
        jsonItems + imageResult.toJson() + ","
    }.removeSuffix(",")

    val sessions = writeCollectionToJson("sessionInfos", sessionInfos){ session ->
        session.toJson()
    }

    // Inserted without quotes; its comma depends on whether sessionInfos was written.
    val onlineCxt = writeKeyAndItem(
        "onlineContext",
        onlineContext?.onlineContextToJson(),
        withQuote = false,
        commaIfNotNull = sessions != null
    )

    val qStatus = writeKeyAndItem(
        "cisImageQualityStatus",
        cisImageQualityStatus?.name,
        withQuote = true,
        commaIfNotNull = true
    )

    val documentJson = document?.toJson() ?: ""

    return "{\"images\":[${imgPathsJson}]," +
            "\"document\":{${documentJson}}," +
            "${sessions}${onlineCxt}${qStatus}}"
}

internal fun ImageResult.toJson() : String {
    return "{\"source\":\"$source\",\"cropped\":\"$cropped\",\"face\":\"$face\",\"imageStatus\":\"$imageStatus\"}"
}

internal fun FieldData.toJson() : String {
    // Backslashes and quotes are escaped, and newlines become the two characters \n, so the
    // JSON string stays valid and on one line.
    return "{\"value\":\"${value.replace("\\", "\\\\").replace("\"", "\\\"").replace("\n", "\\n")}\"}"
}

/**
 * initMessage and each apdu value go in unquoted, so a map {a→1, b→2} gives "apdu":{"a":1,"b":2}.
 */
internal fun EmrtdSession.toJson() : String {
    val apdu = this.apdu.entries.fold("") { jsonItems, (key, value) ->
        jsonItems + "\"$key\":$value,"
    }.removeSuffix(",")
    return "{\"initMessage\":$initMessage,\"apdu\":{$apdu}}"
}

private fun <E> writeCollectionToJson(
    jsonKey: String,
    collection: Collection<E>?,
    itemJsonWriter: (E) -> String
) : String? = if (collection == null) {
    null
} else {
    "\"$jsonKey\":${collection.toJson(itemJsonWriter)}"
}

private fun <I> writeKeyAndItem(
    jsonKey : String,
    item : I?,
    withQuote : Boolean,
    commaIfNotNull: Boolean
) : String {
    // A null item yields an empty string, so the key is left out; ("details", "x", true, true)
    // gives ,"details":"x".
    if (item == null) return ""
    val comma = if (commaIfNotNull) "," else ""
    val value = if (withQuote) "\"$item\"" else item.toString()
    return "$comma\"$jsonKey\":$value"
}

fun String?.writeStringWithQuotesOrNull() = if(this == null) "null" else "\"$this\""

internal fun <E> Collection<E>.toJson(withQuote: Boolean): String {
    val str = StringBuffer()
    // mapIndexed is used only for its side effect; a comma goes before every item but the first,
    // so [a, b] with quotes gives ["a","b"] and an empty collection gives [].
    this.mapIndexed { index: Int, item: E ->
        if(index != 0) str.append(",")
        str.append(if (withQuote) "\"$item\"" else item.toString())
    }
    return "[$str]"
}

internal fun <E> Collection<E>.toJson(itemJsonWriter: (item: E) -> String): String {
    val str = StringBuffer()
    this.mapIndexed { index: Int, item: E ->
        if(index != 0) str.append(",")
        str.append(itemJsonWriter(item))
    }
    return "[$str]"
}
