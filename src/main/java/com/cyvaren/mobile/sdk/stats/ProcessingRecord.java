package com.cyvaren.mobile.sdk.stats;

/** One run of the image processor: input, operations, error code and output. */
public class ProcessingRecord {
    private String inputImageId;
    private String processingInfo;
    private int errorCode;
    private String outputImageId;
    private int outputImageSize;

    public void setInputImageId(String inputImageId) {
        this.inputImageId = inputImageId;
    }

    public void setProcessingInfo(String processingInfo) {
        this.processingInfo = processingInfo;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public void setOutputImageId(String outputImageId) {
        this.outputImageId = outputImageId;
    }

    public void setOutputImageSize(int outputImageSize) {
        this.outputImageSize = outputImageSize;
    }

    Object[] toValues() {
        return new Object[] {"inputImageId", inputImageId, "processingInfo", processingInfo,
                "errorCode", errorCode, "outputImageId", outputImageId, "outputImageSize", outputImageSize};
    }
}
