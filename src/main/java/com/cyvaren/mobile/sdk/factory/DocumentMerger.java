/*
 * Merges two DataField lists by loading each into a one-page Document, combining them with
 * DocumentConsolidator, and converting the merged Document back to DataFields. Every Document made
 * during a merge is disposed before mergeFields returns or throws.
 */
package com.cyvaren.mobile.sdk.factory;

import android.graphics.Rect;

import com.cyvaren.android.abc.document.Document;
import com.cyvaren.android.abc.document.DocumentConsolidator;
import com.cyvaren.android.abc.document.Field;
import com.cyvaren.mobile.sdk.capture.model.FieldLocation;
import com.cyvaren.mobile.sdk.extract.id.DataField;
import com.cyvaren.mobile.sdk.extraction.FieldMerger;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class DocumentMerger
	implements FieldMerger {

	private static List<DataField> copyFields(List<DataField> fields)
	{
		return (fields == null) ? new ArrayList<DataField>() : new ArrayList<DataField>(fields);
	}

	@Override
	public List<DataField> mergeFields(List<DataField> first, List<DataField> second)
	{
		List<DataField> result;
	
		// A null list skips the merge and copies the other list, and when both are null the result
		// is an empty list.
		if (first == null)
			result = copyFields(second);
		else
			if (second == null)
				result = copyFields(first);
			else {
				Document firstDocument = null;
				Document secondDocument = null;
				Document consolidated = null;
				
				try {
					firstDocument = buildDocument(first);
					secondDocument =  buildDocument(second);
					
					DocumentConsolidator consolidator = new DocumentConsolidator();
					consolidated = consolidator.mergeDocument(firstDocument, secondDocument);
					result = toDataFields(consolidated);
				}
				finally {
					// Documents are disposed in reverse order of creation. Any Document left
					// unassigned because an earlier step threw is still null and is skipped.
					disposeDocument(consolidated);
					disposeDocument(secondDocument);
					disposeDocument(firstDocument);
				}
			}
		return result;
	}

	private static List<DataField> toDataFields(Document doc)
	{
		ArrayList<Field> fields = doc.getFields();
		ArrayList<DataField> result = new ArrayList<DataField>(fields.size());
		for (Field f: doc.getFields())
			result.add(DataField.fromExtractorField(f));
		return result;
	}

	private static Document buildDocument(List<DataField> fields)
	{
		Document result = new Document();
		try {
			// The single page 0 is added before any field, since every field below is placed on
			// it.
			result.addPage(0, 1, 1);
			for (DataField f: fields) {
				result.addField(0, toRect(f), f.getName(), f.getObject(), (float) f.getConfidence());
			}
			return result;
		}
		catch (Throwable e) {
			// On failure the partly built Document is disposed here, because the caller's finally
			// block never receives it.
			result.dispose();
			throw e;
		}
	}
	
	private static Rect toRect(DataField f)
	{
		Rect result = new Rect();
		FieldLocation loc = f.getLocation();
		if (loc != null) {
			// Casts truncate: an origin of (10.7, 20.2) with a size of 30.5 by 5.9 gives left 10,
			// top 20, right 41 and bottom 26. A null location leaves all four at 0.
			result.left = (int) loc.origin.x;
			result.top = (int) loc.origin.y;
			result.right = (int) (loc.origin.x + loc.size.width);
			result.bottom = (int) (loc.origin.y + loc.size.height);
		}
		return result;
	}

	private static void disposeDocument(Document doc) {
		if (doc != null)
			doc.dispose();
	}

	@Inject
	DocumentMerger() {}
}
