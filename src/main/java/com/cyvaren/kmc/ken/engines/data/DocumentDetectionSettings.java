package com.cyvaren.kmc.ken.engines.data;

/**
 * Detection of a general document: which edge-detection engine finds it, and how close (as ratios
 * of the target frame's edges) its long and short edges must come before it counts as framed.
 */
public class DocumentDetectionSettings extends DetectionSettings {

    /** The engine that finds the document's edges. */
    public enum DocumentEdgeDetection {
        GPU_BASED,
        ISG
    }

    private DocumentEdgeDetection edgeDetection = DocumentEdgeDetection.ISG;
    private double longEdgeThreshold = 0.85;
    private double shortEdgeThreshold = 0.85;

    public DocumentDetectionSettings() {
    }

    public DocumentDetectionSettings(DocumentDetectionSettings other) {
        super(other);
        edgeDetection = other.edgeDetection;
        longEdgeThreshold = other.longEdgeThreshold;
        shortEdgeThreshold = other.shortEdgeThreshold;
    }

    public DocumentEdgeDetection getEdgeDetection() {
        return edgeDetection;
    }

    public void setEdgeDetection(DocumentEdgeDetection edgeDetection) {
        this.edgeDetection = edgeDetection;
    }

    public double getLongEdgeThreshold() {
        return longEdgeThreshold;
    }

    public void setLongEdgeThreshold(double longEdgeThreshold) {
        this.longEdgeThreshold = longEdgeThreshold;
    }

    public double getShortEdgeThreshold() {
        return shortEdgeThreshold;
    }

    public void setShortEdgeThreshold(double shortEdgeThreshold) {
        this.shortEdgeThreshold = shortEdgeThreshold;
    }
}
