/*
 * Pulls two derived values out of a DocumentResults: the values of result-group fields of type
 * 207, and a numeric document type.
 */
package com.ralnevio.documentreader.api.internal.helpers;

import com.ralnevio.documentreader.api.results.DocumentResults;
import com.ralnevio.documentreader.api.results.PageQuadResult;
import com.ralnevio.documentreader.api.results.ResultEntry;
import com.ralnevio.documentreader.api.results.ResultField;
import com.ralnevio.documentreader.api.results.ResultGroup;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public abstract class DocumentHelper {
    public static List getImages(DocumentResults results) {
        List list = new ArrayList<>();
        ResultGroup resultGroup;
        // A null results or a null group yields an empty list rather than null.
        if (results != null && (resultGroup = results.resultGroup) != null) {
            Iterator it = resultGroup.items.iterator();
            while (it.hasNext()) {
                ResultField field = (ResultField) it.next();
                if (field.fieldType == 207) {
                    list.add(field.getValue());
                }
            }
        }
        return list;
    }

    public static int getDocumentType(DocumentResults results) {
        if (results == null) {
            return 0;
        }
        // When this string is absent, the fallback order is the docFormat of the first document
        // position, then the type of the first result entry, then 0. When the string is present,
        // it gives 2 only for "ID-3" and 0 for anything else, and the fallbacks are not consulted.
        String dt = results.getString(35);
        if (dt == null) {
            return results.documentPositions.size() > 0 ? ((PageQuadResult) results.documentPositions.get(0)).docFormat : (results.resultEntries == null || results.resultEntries.size() <= 0) ? 0 : ((ResultEntry) results.resultEntries.get(0)).type;
        }
        if (dt.equals("ID-3")) {
            return 2;
        }
        return 0;
    }
}
