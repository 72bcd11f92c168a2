package com.cyvaren.mobile.sdk.extract.id;

import android.graphics.RectF;
import com.cyvaren.android.abc.document.Field;
import com.cyvaren.mobile.sdk.capture.model.FieldLocation;

/** A field extracted from an ID: its name, value, confidence (0 to 1) and place on the image. */
public class DataField {
    private final String name;
    private final String object;
    private final double confidence;
    private final FieldLocation location;

    public DataField(String name, String object, double confidence, FieldLocation location) {
        this.name = name;
        this.object = object;
        this.confidence = confidence;
        this.location = location;
    }

    public String getName() {
        return name;
    }

    public String getObject() {
        return object;
    }

    public double getConfidence() {
        return confidence;
    }

    public FieldLocation getLocation() {
        return location;
    }

    /** A data field from an engine field: its label, value and rectangle (full confidence: the field gives none). */
    public static DataField fromExtractorField(Field field) {
        RectF rect = field.getRectangle() != null ? new RectF(field.getRectangle()) : new RectF();
        return new DataField(field.getLabel(), field.getValue(), 1.0, new FieldLocation(rect));
    }
}
