package com.cyvaren.mobile.sdk.processing;

import com.cyvaren.mobile.sdk.classification.DocumentType;
import com.cyvaren.mobile.sdk.context.ProcessingContext;
import com.cyvaren.mobile.sdk.extract.id.IdType;
import com.cyvaren.mobile.sdk.localization.TypeNameLocalizer;

/**
 * Dispatcher for re-processing: the classified document type names the result when there is one;
 * only without it is the ID type localized.
 */
abstract class TypeAwareDispatcher extends BaseDispatcher {
    private final TypeNameLocalizer nameResolver;

    TypeAwareDispatcher(ProcessingContext bus, TypeNameLocalizer nameResolver) {
        super(bus);
        this.nameResolver = nameResolver;
    }

    @Override
    protected String resolveTypeName(IdType id, DocumentType candidate) {
        if (candidate != null && candidate.getName() != null) {
            return candidate.getName();
        }
        return nameResolver.localize(id);
    }
}
