package com.cyvaren.mobile.sdk.extraction;

import bolts.Task;
import com.cyvaren.kmc.ken.engines.data.Image;
import com.cyvaren.mobile.sdk.extract.id.DataField;
import java.util.List;

/** Extracts the fields of an ID of the given country and type from its image. */
public interface FieldExtractor {
    Task<List<DataField>> extract(String country, String type, Image image);
}
