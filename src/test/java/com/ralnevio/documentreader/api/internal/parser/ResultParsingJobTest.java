package com.ralnevio.documentreader.api.internal.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.ralnevio.documentreader.api.errors.DocumentReaderException;
import com.ralnevio.documentreader.api.results.DocumentResults;
import com.ralnevio.documentreader.api.results.FeatureResult;
import com.ralnevio.documentreader.api.results.PageResult;
import com.ralnevio.documentreader.api.results.ResultEntry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

/**
 * The scan's processing path after the core: its answer becomes the results the self-care screen
 * checks (names, personal number, expiry, document type, image quality).
 */
@RunWith(RobolectricTestRunner.class)
public class ResultParsingJobTest {

    private static String field(int type, String value) {
        return "{\"fieldType\":" + type + ",\"value\":\"" + value + "\"}";
    }

    @Test
    public void finishedScanGivesTheFieldsAndChecks() {
        String answer = "{\"ProcessingFinished\":1,\"ContainerList\":{\"List\":["
                + "{\"result_type\":36,\"Text\":{\"fieldList\":["
                + field(8, "POPESCU") + "," + field(9, "ION") + "," + field(7, "1800101123456") + "," + field(3, "01.01.2030")
                + "]}},"
                + "{\"result_type\":9,\"OneCandidate\":{\"documentId\":951801533,\"name\":\"ROU ID\"}},"
                + "{\"result_type\":30,\"ImageQualityCheckList\":{\"List\":[{\"featureType\":3,\"result\":0,\"type\":3}]}}"
                + "]}}";
        Map map = ResultParser.parseCoreResults(answer);
        assertEquals(0, map.get("action"));
        DocumentResults results = (DocumentResults) map.get("docReaderResults");
        assertEquals("POPESCU", results.getString(8));
        assertEquals("ION", results.getString(9));
        assertEquals("01.01.2030", results.getString(3));
        assertNull(results.getString(11));
        assertEquals(951801533, ((ResultEntry) results.resultEntries.get(0)).documentId);
        FeatureResult check = (FeatureResult) ((PageResult) results.pageResults.get(0)).features.get(0);
        assertEquals(3, check.featureType);
        assertEquals(0, check.result);
    }

    @Test
    public void licenceRejectedOnlineStopsWithError21() {
        Map map = ResultParser.parseCoreResults("{\"processCommandRes\":5,\"reject_message\":\"expired\"}");
        assertEquals(4, map.get("action"));
        DocumentReaderException error = (DocumentReaderException) map.get("error");
        assertEquals(21, error.errorCode);
        assertNull(map.get("docReaderResults"));
    }

    @Test
    public void unfinishedScanAsksForMoreFrames() {
        Map map = ResultParser.parseCoreResults("{\"ProcessingFinished\":0}");
        assertEquals(1, map.get("action"));
    }
}
