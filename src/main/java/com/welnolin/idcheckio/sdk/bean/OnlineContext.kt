package com.welnolin.idcheckio.sdk.bean

import com.welnolin.idcheckio.sdk.utils.extension.writeStringWithQuotesOrNull
import java.io.Serializable
import org.json.JSONException
import org.json.JSONObject

/**
 * Contains uid to manage task context (folderUid, taskUid, ...).
 *
 * @property folderUid uid of the current folder.
 * @property taskUid uid of the current task.
 * @property documentUid uid of the current document (second document in dual process scenario).
 * @property referenceDocUid uid of the reference document (first document in dual process scenario).
 * @property referenceTaskUid uid of the reference task (first task in dual process scenario).
 * @property livenessStatus state of the liveness task. Only used when liveness task is performed before online scan.
 * @property ipsSession whether the current session is an IPS session.
 */
class OnlineContext @JvmOverloads constructor(
    folderUid: String? = null,
    taskUid: String? = null,
    documentUid: String? = null,
    referenceDocUid: String? = null,
    referenceTaskUid: String? = null,
    livenessStatus: LivenessStatus? = null,
) : Serializable {

    /**
     * Setters are internal, so code outside this module can only read these uids.
     */
    var folderUid: String? = folderUid
        internal set
    var taskUid: String? = taskUid
        internal set
    var documentUid: String? = documentUid
        internal set
    var referenceDocUid: String? = referenceDocUid
        internal set
    var referenceTaskUid: String? = referenceTaskUid
        internal set
    var livenessStatus: LivenessStatus? = livenessStatus
        internal set

    /**
     * Neither field is a constructor parameter, so copy() resets them to false and null, and
     * equals, hashCode and toJson ignore them.
     */
    internal var ipsSession = false
    internal var onboardingType: OnboardingType? = null

    /**
     * Creates a copy of an OnlineContext.
     */
    internal fun copy() = OnlineContext(
        folderUid = folderUid,
        taskUid = taskUid,
        documentUid = documentUid,
        referenceDocUid = referenceDocUid,
        referenceTaskUid = referenceTaskUid,
        livenessStatus = livenessStatus
    )

    /**
     * Compares the six constructor fields only; two contexts that differ only in ipsSession or
     * onboardingType are equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as OnlineContext

        if (folderUid != other.folderUid) return false
        if (taskUid != other.taskUid) return false
        if (documentUid != other.documentUid) return false
        if (referenceDocUid != other.referenceDocUid) return false
        if (referenceTaskUid != other.referenceTaskUid) return false
        if (livenessStatus != other.livenessStatus) return false

        return true
    }

    /**
     * Uses the same six fields as equals; add or remove a field in both together.
     */
    override fun hashCode(): Int {
        var result = folderUid?.hashCode() ?: 0
        result = 31 * result + (taskUid?.hashCode() ?: 0)
        result = 31 * result + (documentUid?.hashCode() ?: 0)
        result = 31 * result + (referenceDocUid?.hashCode() ?: 0)
        result = 31 * result + (referenceTaskUid?.hashCode() ?: 0)
        result = 31 * result + (livenessStatus?.hashCode() ?: 0)
        return result
    }

    companion object {
        /**
         * Creates Online context from a reference document uid and a reference task uid.
         * @param referenceDocUid
         * @param referenceTaskUid
         */
        @JvmStatic
        fun createFrom(referenceDocUid: String?, referenceTaskUid: String?) =
            OnlineContext(
                referenceDocUid = referenceDocUid,
                referenceTaskUid = referenceTaskUid
            )

        /**
         * Create an Online context object from a JSON string.
         * @param json String containing online context values.
         * ```{
         *     "folderUid": "UuidValue",
         *     "taskUid": "UuidValue",
         *     "documentUid": "UuidValue,
         *     "referenceDocUid": "UuidValue",
         *     "referenceTaskUid": "UuidValue",
         *     "livenessStatus": "livenessStatus"
         * }```
         */
        @JvmStatic
        @Throws(JSONException::class)
        fun createFrom(json: String): OnlineContext {
            // A missing key and an explicit JSON null both pass isNull, so either yields null.
            val jsonObject = JSONObject(json)
            // Empty uids are treated as absent; a livenessStatus that reads "null" is treated as absent
            return OnlineContext(
                folderUid = if (jsonObject.isNull(FOLDER_UID)) null else jsonObject.getString(FOLDER_UID)
                    .takeIf { it.isNotEmpty() },
                referenceDocUid = if (jsonObject.isNull(REFERENCE_DOC_UID)) null else jsonObject.getString(REFERENCE_DOC_UID)
                    .takeIf { it.isNotEmpty() },
                referenceTaskUid = if (jsonObject.isNull(REFERENCE_TASK_UID)) null else jsonObject.getString(REFERENCE_TASK_UID)
                    .takeIf { it.isNotEmpty() },
                taskUid = if (jsonObject.isNull(TASK_UID)) null else jsonObject.getString(TASK_UID)
                    .takeIf { it.isNotEmpty() },
                documentUid = if (jsonObject.isNull(DOCUMENT_UID)) null else jsonObject.getString(DOCUMENT_UID)
                    .takeIf { it.isNotEmpty() },
                livenessStatus = jsonObject.opt(LIVENESS_STATUS)
                    ?.takeIf { it.toString() != "null" }
                    ?.let { LivenessStatus.valueOf(it.toString()) }
            )
        }
    }
}

/**
 * These keys are shared by toJson and createFrom(json); renaming one breaks reading back strings
 * written earlier.
 */
private const val FOLDER_UID = "folderUid"
private const val TASK_UID = "taskUid"
private const val DOCUMENT_UID = "documentUid"
private const val REFERENCE_DOC_UID = "referenceDocUid"
private const val REFERENCE_TASK_UID = "referenceTaskUid"
private const val LIVENESS_STATUS = "livenessStatus"

internal fun OnlineContext.toJson(): String {
    val folderUid = folderUid.writeStringWithQuotesOrNull()
    val taskUid = taskUid.writeStringWithQuotesOrNull()
    val documentUid = documentUid.writeStringWithQuotesOrNull()
    val referenceDocUid = referenceDocUid.writeStringWithQuotesOrNull()
    val referenceTaskUid = referenceTaskUid.writeStringWithQuotesOrNull()
    // The enum name is written, which is what LivenessStatus.valueOf in createFrom expects back.
    val livenessStatus = livenessStatus?.name.writeStringWithQuotesOrNull()

    // The output always has all six keys, with null for absent values, e.g.
    // {"folderUid":null,...,"livenessStatus":null}.
    val builder = StringBuilder()
    builder.append("{")
    builder.append("\"$FOLDER_UID\":$folderUid,")
        .append("\"$TASK_UID\":$taskUid,")
        .append("\"$DOCUMENT_UID\":$documentUid,")
        .append("\"$REFERENCE_DOC_UID\":$referenceDocUid,")
        .append("\"$REFERENCE_TASK_UID\":$referenceTaskUid,")
        .append("\"$LIVENESS_STATUS\":$livenessStatus")
    builder.append("}")

    return builder.toString()
}
