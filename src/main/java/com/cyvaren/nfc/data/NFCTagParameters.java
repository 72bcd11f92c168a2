package com.cyvaren.nfc.data;

/**
 * What a chip read needs: the document number, date of birth and date of expiry (YYMMDD) from the
 * printed MRZ, for Basic Access Control, and the listeners told when the tag is found and read.
 */
public class NFCTagParameters {

    /** Told, on the UI thread, when a chip is in the field and reading starts. */
    public interface ITagDetectedListener {
        void onTagDetected();
    }

    /** Told, on the UI thread, of the data read, or of the error (data null). */
    public interface ITagReadListener {
        void onTagRead(ITagData data, Exception error);
    }

    private final String idNumber;
    private final String dateOfBirth;
    private final String expirationDate;
    private final ITagDetectedListener tagDetectedListener;
    private final ITagReadListener tagReadListener;

    public NFCTagParameters(String idNumber, String dateOfBirth, String expirationDate,
                            ITagDetectedListener tagDetectedListener, ITagReadListener tagReadListener) {
        this.idNumber = idNumber;
        this.dateOfBirth = dateOfBirth;
        this.expirationDate = expirationDate;
        this.tagDetectedListener = tagDetectedListener;
        this.tagReadListener = tagReadListener;
    }

    public String getIdNumber() {
        return idNumber;
    }

    public String getDateOfBirth() {
        return dateOfBirth;
    }

    public String getExpirationDate() {
        return expirationDate;
    }

    public ITagDetectedListener getTagDetectedListener() {
        return tagDetectedListener;
    }

    public ITagReadListener getTagReadListener() {
        return tagReadListener;
    }
}
