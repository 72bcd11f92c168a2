/*
 * Base class for BackDispatcher and FrontDispatcher. It hands the ProcessingContext to
 * BaseDispatcher and resolves a type name by asking the TypeNameLocalizer to localize the IdType.
 */
package com.cyvaren.mobile.sdk.processing;

import com.cyvaren.mobile.sdk.localization.TypeNameLocalizer;
import com.cyvaren.mobile.sdk.extract.id.IdType;
import com.cyvaren.mobile.sdk.classification.DocumentType;
import com.cyvaren.mobile.sdk.context.ProcessingContext;

abstract class NameResolvingDispatcher extends BaseDispatcher {
    private final TypeNameLocalizer nameResolver;

    NameResolvingDispatcher(ProcessingContext bus, TypeNameLocalizer nameResolver) {
        super(bus);
        this.nameResolver = nameResolver;
    }

    @Override
    protected String resolveTypeName(IdType id, DocumentType candidate) {
        // The result depends on the id type alone, so two candidates with the same id get the same
        // name.
        return nameResolver.localize(id);
    }
}
