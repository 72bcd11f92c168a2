package com.cyvaren.kmc.ken.engines.processing;

import com.cyvaren.kmc.kut.utilities.error.ErrorInfo;
import com.cyvaren.kmc.kut.utilities.error.KmcException;

import java.util.Locale;

/**
 * The operations an ImageProcessor runs, read from an operations string made of "_Name_Value"
 * items, where the value may be empty: for example
 * "_DoCropCorrection__Do90DegreeRotation_4_DocDimLarge_7.5_DocDimSmall_3.9_DoBinarization_".
 * Do90DegreeRotation takes 0-3 (quarter turns clockwise) or 4 (turn to the document's landscape
 * shape); DocDimLarge/DocDimSmall are the document's sides in inches; DoScaleImageToDPI takes the
 * target resolution.
 */
public class ImageProcessorConfiguration {
    public boolean doCropCorrection;
    public int rotation = -1;
    public double docDimLarge;
    public double docDimSmall;
    public boolean doSkewCorrection;
    public boolean doBinarization;
    public int scaleToDpi;
    public boolean doFindGraphicLines;

    public ImageProcessorConfiguration(String operations) throws KmcException {
        if (operations == null || !operations.startsWith("_")) {
            throw new KmcException(ErrorInfo.KMC_IP_BAD_OPERATIONS_STRING);
        }
        String[] parts = operations.substring(1).split("_", -1);
        // Items come as name/value pairs; a trailing empty piece after the last value is allowed.
        int count = parts.length % 2 == 1 && parts[parts.length - 1].isEmpty() ? parts.length - 1 : parts.length;
        if (count % 2 != 0) {
            throw new KmcException(ErrorInfo.KMC_IP_BAD_OPERATIONS_STRING);
        }
        try {
            for (int i = 0; i < count; i += 2) {
                apply(parts[i], parts[i + 1]);
            }
        } catch (NumberFormatException e) {
            throw new KmcException(ErrorInfo.KMC_IP_BAD_OPERATIONS_STRING, e);
        }
        if ((docDimLarge > 0) != (docDimSmall > 0) || docDimSmall > docDimLarge) {
            throw new KmcException(ErrorInfo.KMC_IP_BAD_OPERATIONS_STRING);
        }
    }

    private void apply(String name, String value) throws KmcException {
        switch (name) {
            case "DoCropCorrection":
                doCropCorrection = true;
                break;
            case "Do90DegreeRotation":
                rotation = Integer.parseInt(value);
                if (rotation < 0 || rotation > 4) {
                    throw new KmcException(ErrorInfo.KMC_IP_BAD_OPERATIONS_STRING);
                }
                break;
            case "DocDimLarge":
                docDimLarge = positive(value);
                break;
            case "DocDimSmall":
                docDimSmall = positive(value);
                break;
            case "DoSkewCorrectionAlt":
            case "DoSkewCorrection":
                doSkewCorrection = true;
                break;
            case "DoBinarization":
                doBinarization = true;
                break;
            case "DoScaleImageToDPI":
                scaleToDpi = (int) positive(value);
                break;
            case "DoFindGraphicLines":
                doFindGraphicLines = true;
                break;
            default:
                throw new KmcException(ErrorInfo.KMC_IP_BAD_OPERATIONS_STRING,
                        new java.lang.IllegalArgumentException(String.format(Locale.US, "unknown operation %s", name)));
        }
    }

    private static double positive(String value) throws KmcException {
        double v = Double.parseDouble(value);
        if (!(v > 0)) {
            throw new KmcException(ErrorInfo.KMC_IP_BAD_OPERATIONS_STRING);
        }
        return v;
    }
}
