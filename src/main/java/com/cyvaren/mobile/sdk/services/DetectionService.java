package com.cyvaren.mobile.sdk.services;

/** Reads a classifier class id ("subproject|category|variant") into its parts. */
public interface DetectionService {

    /** The parts of a class id. */
    interface ParsedClassId {
        String getVariantName();

        /** The parts joined as a path: where the variant's project files lie. */
        String getLocation();

        /** The sub-project, or null when the id has only the variant. */
        String getRootProjName();
    }

    ParsedClassId parse(String classId);
}
