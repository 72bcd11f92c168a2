/*
 * Runs field extraction on a Document. It fetches a Configuration for the project and ID type,
 * creates a MultiExtractionEngine from it, extracts against the given Document and returns that
 * Document's fields. The engine and configuration are disposed after each call, even when
 * extraction throws.
 */
package com.cyvaren.mobile.sdk.factory;

import com.cyvaren.android.abc.configuration.Configuration;
import com.cyvaren.android.abc.content_analytics.MultiExtractionEngine;
import com.cyvaren.android.abc.document.Document;
import com.cyvaren.android.abc.document.Field;
import com.cyvaren.mobile.sdk.engine.MultiExtractorFactory;
import com.cyvaren.mobile.sdk.extraction.ConfigurationProvider;
import com.cyvaren.mobile.sdk.extractor.IdExtractionElement;

import java.util.ArrayList;

import javax.inject.Inject;

public class IdExtractionService
	implements IdExtractionElement {
	
	private final MultiExtractorFactory engineFactory;
	private final ConfigurationProvider configurationProvider;
	
	@Inject
	public IdExtractionService(MultiExtractorFactory engineFactory, ConfigurationProvider configurationProvider) {
		this.engineFactory = engineFactory;
		this.configurationProvider = configurationProvider;
	}
	
	@Override
	public ArrayList<Field> extractFields(String projectName, String idType, Document image) {
		ArrayList<Field> result;
		Configuration cfg = configurationProvider.getConfiguration(projectName, idType);
		MultiExtractionEngine engine = null;
		try {
			engine = engineFactory.createEngine(cfg, "MultiExtractionEngine");
			engine.extract(image);
			// The result is read back from the caller's Document after extract, so the caller
			// keeps ownership of the image.
			result = image.getFields();
		}
		finally {
			// engine is still null if createEngine threw, hence the check. The engine is disposed
			// before the configuration it was built from.
			if (engine != null)
				engine.dispose();
			if (cfg != null)
				cfg.dispose();
		}
		return result;
	}

}
