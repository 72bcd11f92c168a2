/*
 * Public, nullable fields carrying a label, a score list and a count.
 */
package com.cyvaren.mobile.sdk.detection;

import java.util.List;

public class DetectionParams {

    public String label;
    public List<Float> scores;
    public Integer count;

}
