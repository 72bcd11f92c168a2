/*
 * Mutable QA counters, all starting at zero, that actions such as ZoomInAction increment on an
 * EventStep.
 */
package com.welnolin.idcheckio.sdk.service.event

data class EventQA(
    var brightness: Int = 0,
    var deviceUnstable: Int = 0,
    var zoomIn: Int = 0,
    var blur: Int = 0,
    var noMrzFound: Int = 0,
    var invalidDocument: Int = 0,
    var timeline: String = ""
)
