package com.cyvaren.mobile.sdk.extract.id;

import java.io.File;

/**
 * Supplies the extraction projects (the files that describe each ID type): the highest version of
 * a project usable with an SDK version, a project's folder and one variant's folder. Each answer
 * comes through the listener, with the result or the error.
 */
public interface IProjectProvider {
    void getHighestVersion(String rootProjName, String sdkVersion, ICompletionListener<String> listener);

    void getProject(String rootProjName, String version, ICompletionListener<File> listener);

    void getVariant(String rootProjName, String version, String projVariant, ICompletionListener<File> listener);
}
