package com.cyvaren.mobile.sdk.pipeline;

import com.cyvaren.mobile.sdk.extract.id.DataField;
import com.cyvaren.mobile.sdk.extraction.ExtractionEngine;

import java.util.List;

import javax.inject.Inject;

/** Hands field look-ups to the ExtractionEngine it was built around. */
public class EngineHandler implements ExtractionEngine {
    private final ExtractionEngine engine;

    @Inject
    public EngineHandler(ExtractionEngine engine) {
        this.engine = engine;
    }

    @Override
    public DataField findField(String name, List<DataField> fields) {
        return engine.findField(name, fields);
    }
}
