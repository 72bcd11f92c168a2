package com.ralnevio.documentreader.api.results;

import android.graphics.Bitmap;

import com.ralnevio.documentreader.api.internal.utils.DocReaderBitmap;
import com.ralnevio.documentreader.api.results.authenticity.SecurityCheckGroup;
import com.ralnevio.documentreader.api.results.rfid.RfidSession;

import java.util.ArrayList;
import java.util.List;

/**
 * Everything one recognition produced, as ResultParser fills it from the core's containers, with
 * look-ups of a text field's value and of an image by field type.
 */
public class DocumentResults {
    public String sessionId;
    public String rawJson;
    public int ppm;
    public int processingFinished;
    public int hologramTiltType;
    public int chipPage;
    public int elapsedTime;
    public int elapsedTimeRfid;
    public int morePagesAvailable;
    public int livenessAnimationImage;
    public int[] multipageAnimationImage;
    /**
     * The chip reading result; 1 is a successful read.
     */
    public int resultRfid;
    public boolean isResolutionType;
    public String byteArray;
    public StringFields transactionInfo = new StringFields();
    public List docLivenessRects = new ArrayList();
    public List documentPositions = new ArrayList();
    public List barcodePositions = new ArrayList();
    public List mrzPositions = new ArrayList();
    public List pageResults = new ArrayList();
    public List resultEntries = new ArrayList();
    public SecurityCheckGroup securityCheckGroup;
    public BarcodeList barcodeList;
    public TextResult textResult;
    public ResultGroup resultGroup;
    public RfidSession rfidSession;
    public SecureDocumentData secureDocumentData;
    public ProcessingStatus documentStatus;
    /**
     * What the core said about the frame: whether it wants more light, the document's angle, the
     * glare type and glare areas (for the white-light step), the document's position, the page
     * rectangle for the page animation, and the raw images it kept for cropping.
     */
    public boolean lightRequired;
    public int documentAngle;
    public int glareType;
    public List glareAreas = new ArrayList();
    public PageQuadResult documentPosition;
    public int[] pageRect;
    public List rawImages;

    /**
     * The value of the text field of this type, or null when the text result has no such field.
     */
    public String getString(int fieldType) {
        if (textResult == null) return null;
        FieldResult field = textResult.getField(fieldType);
        return field != null ? field.getValue() : null;
    }

    /**
     * The first image of this field type, or null.
     */
    public Bitmap getImage(int fieldType) {
        if (resultGroup == null) return null;
        for (ResultField field : resultGroup.items) {
            if (field.fieldType == fieldType) return field.getValue();
        }
        return null;
    }

    /**
     * The image of this field type from the given source on the given page, or null.
     */
    public Bitmap getImage(int fieldType, int source, int pageIndex) {
        if (resultGroup == null) return null;
        for (ResultField field : resultGroup.items) {
            if (field.fieldType == fieldType && field.source == source && field.pageIndex == pageIndex) {
                return field.getValue();
            }
        }
        return null;
    }

    /**
     * The page image of this field type, source, page and light, or null.
     */
    public DocReaderBitmap getPageImage(int fieldType, int source, int pageIndex, int lightType) {
        if (resultGroup == null) return null;
        for (ResultField field : resultGroup.items) {
            if (field.fieldType == fieldType && field.source == source && field.pageIndex == pageIndex && field.lightType == lightType) {
                Bitmap bitmap = field.getValue();
                return bitmap != null ? new DocReaderBitmap(bitmap, lightType) : null;
            }
        }
        return null;
    }

    /**
     * Empties these results in place, so holders of this object see the reset.
     */
    public void clear() {
        sessionId = null;
        rawJson = null;
        ppm = 0;
        processingFinished = 0;
        hologramTiltType = 0;
        chipPage = 0;
        elapsedTime = 0;
        elapsedTimeRfid = 0;
        morePagesAvailable = 0;
        livenessAnimationImage = 0;
        multipageAnimationImage = null;
        resultRfid = 0;
        isResolutionType = false;
        byteArray = null;
        transactionInfo = new StringFields();
        docLivenessRects.clear();
        documentPositions.clear();
        barcodePositions.clear();
        mrzPositions.clear();
        pageResults.clear();
        resultEntries.clear();
        securityCheckGroup = null;
        barcodeList = null;
        textResult = null;
        resultGroup = null;
        rfidSession = null;
        secureDocumentData = null;
        documentStatus = null;
        lightRequired = false;
        documentAngle = 0;
        glareType = 0;
        glareAreas.clear();
        documentPosition = null;
        pageRect = null;
        rawImages = null;
    }

    /**
     * How many detected document positions match: docFormat equal to format (-1 any), pageIdx
     * equal to pageIndex (-1 any), and the page type given by type (0 any).
     */
    public int countDocuments(int type, int format, int pageIndex) {
        int count = 0;
        for (Object o : documentPositions) {
            if (!(o instanceof PageQuadResult)) continue;
            PageQuadResult q = (PageQuadResult) o;
            if (format != -1 && q.docFormat != format) continue;
            if (pageIndex != -1 && q.pageIdx != pageIndex) continue;
            if (type != 0 && q.resultStatus != type) continue;
            count++;
        }
        return count;
    }
}
