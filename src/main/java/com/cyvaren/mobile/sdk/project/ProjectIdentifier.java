package com.cyvaren.mobile.sdk.project;

import com.cyvaren.mobile.sdk.extract.id.IdType;
import com.cyvaren.mobile.sdk.localization.TypeNameLocalizer;

import javax.inject.Inject;

/** The TypeNameLocalizer ExtractorModule binds: names a document type after its ID type. */
public class ProjectIdentifier implements TypeNameLocalizer {
    @Inject
    public ProjectIdentifier() {
    }

    /** The ID type's own name ("Passport"); null when no ID type is given. */
    @Override
    public String localize(IdType idType) {
        return idType == null ? null : idType.name();
    }
}
