package com.ralnevio.documentreader.api.results;

import android.graphics.Rect;

import java.util.ArrayList;
import java.util.List;

/**
 * The value of a field as one source (containerType) read it.
 */
public class FieldValue {
    public final FieldResult field;
    public String originalValue;
    public int containerType;
    public String value;
    public int pageIndex;
    public int probability;
    public RfidOrigin rfidOrigin;
    public Rect fieldRect;
    public List<Symbol> symbols = new ArrayList<>();

    public FieldValue(FieldResult field) {
        this.field = field;
    }
}
