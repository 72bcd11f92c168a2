package com.cyvaren.mobile.sdk.services;

import java.io.File;

/** Finds the files of an extraction project. */
public interface FileLocator {
    /** The fields description (Fields.xml) of a project variant. */
    File getFieldsFile(String rootProjName, String projVariant);
}
