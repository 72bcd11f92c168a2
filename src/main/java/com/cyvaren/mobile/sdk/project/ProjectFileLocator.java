/*
 * Locates the Fields.xml file for a project variant. It asks a ProjectLookup, made from the
 * provider at construction time, for the highest version of the root project and then for that
 * version's project folder. It then adds the variant subfolder and the file name. The lookups
 * block until the provider answers, and a missing file raises a file-not-found error.
 */
package com.cyvaren.mobile.sdk.project;

import com.cyvaren.kmc.kut.utilities.error.ErrorInfo;
import com.cyvaren.kmc.kut.utilities.error.KmcRuntimeException;
import com.cyvaren.mobile.sdk.factory.ProjectProviderFactory;
import com.cyvaren.mobile.sdk.services.FileLocator;

import java.io.File;

import javax.inject.Inject;

import org.apache.commons.lang3.StringUtils;

public class ProjectFileLocator implements FileLocator {

    private static final String FIELDS_FILE_NAME = "Fields.xml";

    private final ProjectLookup projectLookup;

    @Inject
    public ProjectFileLocator(ProjectProviderFactory provider) {
        if (provider == null) {
            throw new IllegalArgumentException("provider cannot be null");
        }

        // provider.get() is called once here, so later changes in what the factory would return do
        // not reach this locator.
        this.projectLookup = new ProjectLookup(provider.get());
    }

    @Override
    public File getFieldsFile(String rootProjName, String projVariant) {
        return resolveFile(rootProjName, projVariant, FIELDS_FILE_NAME);
    }

    /**
     * Example: root "Proj" with variant "US" resolves to <project folder of the highest
     * version>/US/Fields.xml. A null or empty variant uses the project folder itself.
     */
    private File resolveFile(String rootProjName, String variantId, String fileName) {
        String version = projectLookup.findHighestVersion(rootProjName);

        File projectRoot = projectLookup.findProject(rootProjName, version);
        File variantRoot = !StringUtils.isEmpty(variantId) ? new File(projectRoot, variantId) : projectRoot;

        File file = new File(variantRoot, fileName);

        if (!file.exists()) {
            throw new KmcRuntimeException(ErrorInfo.KMC_GN_FILE_NOT_FOUND);
        }

        return file;
    }
}
