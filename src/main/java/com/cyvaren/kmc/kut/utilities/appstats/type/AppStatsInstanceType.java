package com.cyvaren.kmc.kut.utilities.appstats.type;

/** Which SDK object a statistics session belongs to. */
public enum AppStatsInstanceType {
    INST_TYPE_IMAGE_CAPTURE,
    INST_TYPE_IMAGE_PROCESSOR
}
