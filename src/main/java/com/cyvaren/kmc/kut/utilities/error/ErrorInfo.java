package com.cyvaren.kmc.kut.utilities.error;

/**
 * The SDK's error codes. Each constant has a number, a short message and a description; a cause can
 * be attached at run time (ErrorStatsListener sets it on the constant it is given).
 */
public enum ErrorInfo {
    KMC_SUCCESS(0, "OK", "The operation succeeded."),
    KMC_GN_UNKNOWN_ERROR(-1000, "Unknown error", "An unexpected error occurred."),
    KMC_GN_INTERNAL_ERROR(-1001, "Internal error", "An internal error occurred."),
    KMC_GN_ILLEGAL_ARGUMENT_EXCEPTION(-1002, "Illegal argument", "An argument is null or not valid."),
    KMC_GN_FILE_NOT_FOUND(-1003, "File not found", "The file does not exist or cannot be read."),
    KMC_GN_BAD_APPLICATION_CONTEXT(-1004, "Bad application context", "No application context was set with AppContextProvider.setContext."),
    KMC_GN_SESSION_CREATE_ERROR(-1005, "Session create error", "The session could not be created."),
    KMC_GN_SESSION_DISMISS_ERROR(-1006, "Session dismiss error", "The session could not be closed."),
    KMC_UT_LICENSE_INVALID(-1100, "Invalid license", "The license string is not a valid SDK license."),
    KMC_UT_LICENSE_NOT_SET(-1101, "No license", "No SDK license has been set."),
    KMC_UT_LICENSE_EXPIRED(-1102, "License expired", "The SDK license has expired."),
    KMC_UT_LICENSE_IMAGE_PROCESSING(-1103, "No image processing license", "The SDK license does not allow image processing."),
    KMC_UT_LICENSE_IMAGE_CAPTURE(-1104, "No image capture license", "The SDK license does not allow image capture."),
    KMC_IP_NO_REPRESENTATION(-1200, "No image representation", "The image holds neither a bitmap nor a file."),
    KMC_IP_FILE_AND_BUFFERED_REPRESENTATION(-1201, "File buffered image", "A file-buffered image cannot be used here."),
    KMC_IP_PROCESSOR_BUSY(-1202, "Image processor busy", "The image processor is already processing an image."),
    KMC_IP_BAD_OPERATIONS_STRING(-1203, "Bad processing string", "The image processing configuration string is not valid."),
    KMC_IP_PROCESSING_FAILED(-1204, "Image processing failed", "The image could not be processed."),
    KMC_UI_INVALID_IMAGES(-1300, "Invalid images", "The images are not valid."),
    KMC_UI_INVALID_DECLINATION_ARGUMENT(-1301, "Invalid declination", "The declination argument is out of range."),
    KMC_UI_NO_IMAGE(-1302, "No image", "No image was given to the control."),
    KMC_CL_CLASSIFICATION_CONFIDENCE_LOW(-1400, "Classification confidence low", "The document could not be classified with enough confidence."),
    KMC_EV_PROCESS_PAGE_BUSY(-1500, "Processing busy", "A page is already being processed."),
    KMC_EV_CANCEL_OPERATION_SUCCESS(-1501, "Cancelled", "The operation was cancelled."),
    KMC_EX_PASSPORT_MRZ_DATA_NOT_FOUND(-1600, "MRZ not found", "No MRZ data was found on the passport."),
    KMC_NFC_EXCEPTION(-1700, "NFC error", "Reading the chip failed."),
    KMC_NFC_NOT_SUPPORTED(-1701, "NFC not supported", "The device has no NFC."),
    KMC_NFC_NOT_ENABLED(-1702, "NFC not enabled", "NFC is switched off."),
    KMC_NFC_NO_TAG_SUPPORTED(-1703, "Tag not supported", "The tag does not support IsoDep."),
    KMC_NFC_TAG_CONNECT_ERROR(-1704, "Tag connect error", "The connection to the tag failed."),
    KMC_NFC_CERTIFICATE_VALIDATION_FAILED(-1705, "Certificate validation failed", "The document signer certificate could not be validated."),
    KMC_NFC_CERTIFICATE_EXPIRED(-1706, "Certificate expired", "The document signer certificate has expired."),
    KMC_NFC_MASTERLIST_NOT_EXIST(-1707, "Master list missing", "The CSCA master list was not found.");

    private final int err;
    private final String errMsg;
    private final String errDesc;
    private String errCause;

    ErrorInfo(int err, String errMsg, String errDesc) {
        this.err = err;
        this.errMsg = errMsg;
        this.errDesc = errDesc;
    }

    public int getErr() {
        return err;
    }

    public String getErrMsg() {
        return errMsg;
    }

    public String getErrDesc() {
        return errDesc;
    }

    public String getErrCause() {
        return errCause;
    }

    public void setErrCause(String errCause) {
        this.errCause = errCause;
    }
}
