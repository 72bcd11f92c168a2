package com.welnolin.idcheckio.sdk.bean

import com.welnolin.idcheckio.sdk.interfaces.cis.CISType

import java.io.Serializable

/**
 * Equality is written by hand so that isIpsSession, set outside the constructor, is compared too.
 */
class OnlineConfig(

    /**
     * Whether this online session is a reference document. Defaults to false.
     */
    var isReferenceDocument: Boolean = false,
    /**
     * The CIS type of this session.
     */
    var cisType: CISType? = null,
    /**
     * The CIS folder of this session.
     */
    var folderUid: String? = null,

    var biometricConsent: Boolean? = null,

    /**
     * By setting this value to true, manual analysis will be enabled.
     */
    var enableManualAnalysis: Boolean = false

) : Serializable {
    //Not part of the constructor
    internal var isIpsSession: Boolean = false

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Exact class match, so a subclass instance is never equal.
        return if (OnlineConfig::class.java != other?.javaClass) false
        else {
            other as OnlineConfig

            if (isReferenceDocument != other.isReferenceDocument) return false
            if (cisType != other.cisType) return false
            if (folderUid != other.folderUid) return false
            if (enableManualAnalysis != other.enableManualAnalysis) return false
            if (isIpsSession != other.isIpsSession) return false
            if (biometricConsent != other.biometricConsent) return false
            true
        }
    }

    override fun hashCode(): Int {
        // Hashes the same fields as equals; keep both in step when adding a field.
        var result = isReferenceDocument.hashCode()
        result = 31 * result + (cisType?.hashCode() ?: 0)
        result = 31 * result + (folderUid?.hashCode() ?: 0)
        result = 31 * result + enableManualAnalysis.hashCode()
        result = 31 * result + isIpsSession.hashCode()
        result = 31 * result + (biometricConsent?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        // isIpsSession is compared in equals but never printed here.
        return "OnlineConfig(isReferenceDocument=$isReferenceDocument, cisType=$cisType, folderUid=$folderUid, " +
            "enableManualAnalysis=$enableManualAnalysis, biometricConsent=$biometricConsent)"
    }

}
