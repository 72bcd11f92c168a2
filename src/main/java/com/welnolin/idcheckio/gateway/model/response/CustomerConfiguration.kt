/*
 * Mutable Serializable settings; hideLogo defaults to false and maxTriesQualityIssues to 3.
 */
package com.welnolin.idcheckio.gateway.model.response

import java.io.Serializable

data class CustomerConfiguration(

    var hideLogo : Boolean = false,

    var maxTriesQualityIssues : Int = 3
) : Serializable
