/*
 * Parses the machine-readable-zone text from a TLV element into a map of field strings keyed by
 * hex tag names, then builds an IMRZResult from that map. The TlvReader constructor calls parse(),
 * which checks for tag 0x5F1F, picks a layout from the text length, and copies fixed character
 * ranges into fields. toMrzResult reads the map afterwards, and MrzResult strips filler characters
 * and splits the name.
 */
package com.cyvaren.bacauth;

import com.cyvaren.kmc.kut.utilities.KUTLog;
import com.cyvaren.kmc.kut.utilities.error.ErrorInfo;
import com.cyvaren.kmc.kut.utilities.error.KmcRuntimeException;
import com.cyvaren.nfc.data.IMRZResult;

import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.HashMap;

public class MrzParser extends TlvReader {

    private static final String TAG = "n";
    /**
     * Keyed by tag strings such as "5A"; must stay without an initializer, because parse() fills
     * it during the superclass constructor and a field initializer would run after that and
     * replace the filled map.
     */
    private HashMap<String, String> fields;

    /**
     * The whole parse happens inside this super call, so the object is complete once constructed.
     */
    public MrzParser(byte[] buffer) {
        super(buffer, 0x61);
    }

    /**
     * Every key read here is filled by each of the three layouts and by parse(), so the replace
     * and split calls in MrzResult receive non-null strings; arguments are matched by position to
     * the MrzResult constructor.
     */
    public IMRZResult toMrzResult() {
        return new MrzResult(fields.get("5F1F"), fields.get("5F03"), fields.get("5F28"), fields.get("5A"),
                fields.get("53"), fields.get("5F04"), fields.get("5F35"), fields.get("5B"), fields.get("5B"), fields.get("5F2C"), fields.get("5F57"),
                fields.get("5F05"), fields.get("59"), fields.get("5F06"));
    }

    /**
     * Only exact lengths 90 and 72 select TD_1 and TD_2; any other length, such as 88 or 0, falls
     * to TD_3, whose parser checks the minimum itself.
     */
    private DocumentType detectFormat(int mrzLength) {
        if (mrzLength == 90)
            return DocumentType.TD_1;
        else if (mrzLength == 72)
            return DocumentType.TD_2;
        else
            return DocumentType.TD_3;
    }

    /**
     * Reads fixed ranges of a 90-character text; the highest index read is 89, through the 5B
     * range from 60 to the end.
     */
    private void parseTd1(byte[] mrz) {
        fields.put("5F03", new String(Arrays.copyOfRange(mrz, 0, 0 + 2), Charset.forName("UTF-8")));
        fields.put("5F28", new String(Arrays.copyOfRange(mrz, 2, 2 + 3), Charset.forName("UTF-8")));
        fields.put("5A", new String(Arrays.copyOfRange(mrz, 5, 5 + 9), Charset.forName("UTF-8")));
        fields.put("5F04", new String(Arrays.copyOfRange(mrz, 14, 14 + 1), Charset.forName("UTF-8")));

        // In the else branch 53 becomes the 15 characters at 15 followed by the 11 at 48, 26
        // characters in all.
        String optional1 = new String(Arrays.copyOfRange(mrz, 15, 15 + 15), Charset.forName("UTF-8"));
        if (optional1.isEmpty()) {
            String optional2 = new String(Arrays.copyOfRange(mrz, 48, 48 + 11), Charset.forName("UTF-8"));
            String optionalData = "";
            if (!optional2.isEmpty()) {
                optionalData += new String(Arrays.copyOfRange(mrz, 48, 48 + 11), Charset.forName("UTF-8"));
            }
            fields.put("53", optionalData);
        } else {
            String optional2 = new String(Arrays.copyOfRange(mrz, 15, 15 + 15), Charset.forName("UTF-8"));
            String optional3 = new String(Arrays.copyOfRange(mrz, 48, 48 + 11), Charset.forName("UTF-8"));
            if (!optional3.isEmpty()) {
                optional2 += new String(Arrays.copyOfRange(mrz, 48, 48 + 11), Charset.forName("UTF-8"));
            }
            fields.put("53", optional2);
        }
        fields.put("5F57", new String(Arrays.copyOfRange(mrz, 30, 30  + 6), Charset.forName("UTF-8")));
        fields.put("5F05", new String(Arrays.copyOfRange(mrz, 36, 36 + 1), Charset.forName("UTF-8")));
        fields.put("5F35", new String(Arrays.copyOfRange(mrz, 37, 37 + 1), Charset.forName("UTF-8")));
        fields.put("59", new String(Arrays.copyOfRange(mrz, 38, 38 + 6), Charset.forName("UTF-8")));
        fields.put("5F06", new String(Arrays.copyOfRange(mrz, 44, 44 + 1), Charset.forName("UTF-8")));
        fields.put("5F2C", new String(Arrays.copyOfRange(mrz, 45, 45 + 3), Charset.forName("UTF-8")));
        fields.put("5F07", new String(Arrays.copyOfRange(mrz, 59, 59 + 1), Charset.forName("UTF-8")));
        // The name range runs to the end of the text, 30 characters for a 90-character value.
        fields.put("5B", new String(Arrays.copyOfRange(mrz, 60, mrz.length), Charset.forName("UTF-8")));
    }

    /**
     * Relies on detectFormat choosing this only for exactly 72 characters, which covers the last
     * index read, 71.
     */
    private void parseTd2(byte[] mrz) {
        fields.put("5F03", new String(Arrays.copyOfRange(mrz, 0, 0 + 2), Charset.forName("UTF-8")));
        fields.put("5F28", new String(Arrays.copyOfRange(mrz, 2, 2 + 3), Charset.forName("UTF-8")));
        // In this layout the name range comes second, 31 characters from index 5.
        fields.put("5B", new String(Arrays.copyOfRange(mrz, 5, 5 + 31), Charset.forName("UTF-8")));
        fields.put("5A", new String(Arrays.copyOfRange(mrz, 36, 36 + 9), Charset.forName("UTF-8")));
        fields.put("5F04", new String(Arrays.copyOfRange(mrz, 45, 45 + 1), Charset.forName("UTF-8")));
        fields.put("5F2C", new String(Arrays.copyOfRange(mrz, 46, 46 + 3), Charset.forName("UTF-8")));
        fields.put("5F57", new String(Arrays.copyOfRange(mrz, 49, 49 + 6), Charset.forName("UTF-8")));
        fields.put("5F05", new String(Arrays.copyOfRange(mrz, 55, 55 + 1), Charset.forName("UTF-8")));
        fields.put("5F35", new String(Arrays.copyOfRange(mrz, 56, 56 + 1), Charset.forName("UTF-8")));
        fields.put("59", new String(Arrays.copyOfRange(mrz, 57, 57 + 6), Charset.forName("UTF-8")));
        fields.put("5F06", new String(Arrays.copyOfRange(mrz, 63, 63 + 1), Charset.forName("UTF-8")));
        fields.put("53", new String(Arrays.copyOfRange(mrz, 64, 64 + 7), Charset.forName("UTF-8")));
        fields.put("5F07", new String(Arrays.copyOfRange(mrz, 71, 71 + 1), Charset.forName("UTF-8")));
    }

    private void parseTd3(byte[] mrz) {
        // TD_3 also receives every length other than 72 and 90, so anything under 88 is rejected
        // before index 87 is read; characters past 87 are ignored.
        if (mrz.length < 88) {
            KUTLog.e(TAG, "TagError InvalidResponse");
            throw new KmcRuntimeException(ErrorInfo.KMC_NFC_EXCEPTION, new Exception("TagError InvalidResponse"));
        }
        fields.put("5F03", new String(Arrays.copyOfRange(mrz, 0, 0 + 2), Charset.forName("UTF-8")));
        fields.put("5F28", new String(Arrays.copyOfRange(mrz, 2, 2 + 3), Charset.forName("UTF-8")));
        // Name data is 39 characters from index 5, ending just before the document number at 44.
        fields.put("5B", new String(Arrays.copyOfRange(mrz, 5, 5 + 39), Charset.forName("UTF-8")));
        fields.put("5A", new String(Arrays.copyOfRange(mrz, 44, 44 + 9), Charset.forName("UTF-8")));
        fields.put("5F04", new String(new byte[]{mrz[53]}, Charset.forName("UTF-8")));
        fields.put("5F2C", new String(Arrays.copyOfRange(mrz, 54, 54 + 3), Charset.forName("UTF-8")));
        fields.put("5F57", new String(Arrays.copyOfRange(mrz, 57, 57 + 6), Charset.forName("UTF-8")));
        fields.put("5F05", new String(new byte[]{mrz[63]}, Charset.forName("UTF-8")));
        fields.put("5F35", new String(new byte[]{mrz[64]}, Charset.forName("UTF-8")));
        fields.put("59", new String(Arrays.copyOfRange(mrz, 65, 65 + 6), Charset.forName("UTF-8")));
        fields.put("5F06", new String(new byte[]{mrz[71]}, Charset.forName("UTF-8")));
        fields.put("53", new String(Arrays.copyOfRange(mrz, 72, 72 + 14), Charset.forName("UTF-8")));
        fields.put("5F02", new String(new byte[]{mrz[86]}, Charset.forName("UTF-8")));
        fields.put("5F07", new String(new byte[]{mrz[87]}, Charset.forName("UTF-8")));
    }

    @Override
    public void parse() {
        // A new map on each call keeps fields from an earlier parse out of the result.
        fields = new HashMap<>();

        if (readTag() != 0x5F1F) {
            KUTLog.e(TAG, "TagError InvalidResponse");
            throw new KmcRuntimeException(ErrorInfo.KMC_NFC_EXCEPTION, new Exception("TagError InvalidResponse"));
        }

        byte[] mrz = readValue();
        // The layout depends only on the value's length, not on its content.
        DocumentType documentType = detectFormat(mrz.length);

        switch (documentType) {
            case TD_1:
                parseTd1(mrz);
                break;
            case TD_2:
                parseTd2(mrz);
                break;
            case TD_3:
                parseTd3(mrz);
                break;
        }

        // Stored last, under the same tag as the element, so the full text is what getMRZ returns.
        fields.put("5F1F", new String(mrz, Charset.forName("UTF-8")));
    }

    /**
     * Holds the parsed strings; document code, document number and personal number lose every '<',
     * while the name field is split into surname and given names.
     */
    private static class MrzResult implements IMRZResult {

        private String mrz;
        private String documentNumber;
        private String documentNumberCheck;
        private String personalNumber;
        private String gender;
        private String issuingStateCode;
        private String nationalityCode;
        private String surname;
        private String givenNames;
        private String dateOfBirth;
        private String dateOfExpiry;
        private String dateOfBirthCheck;
        private String expiryCheck;
        private String documentCode;

        public MrzResult(String mrz, String documentCode, String issuingStateCode, String documentNumber, String personalNumber,
                         String documentNumberCheck, String gender, String nameData, String nameField, String nationalityCode, String
                dateOfBirth, String dateOfBirthCheck, String dateOfExpiry, String expiryCheck) {
            this.mrz = mrz;
            // replace drops every '<', so "AB<" becomes "AB".
            this.documentCode = documentCode.replace("<", "");
            this.issuingStateCode = issuingStateCode;
            this.documentNumber = documentNumber.replace("<", "");
            this.personalNumber = personalNumber.replace("<", "");
            this.documentNumberCheck = documentNumberCheck;
            this.gender = gender;
            // surname and given names are separated by "<<"
            String[] nameParts = nameField.split("<<");
            // Example: "AAA<<BBB<CCC<<" splits into "AAA" and "BBB<CCC" (String.split drops
            // trailing empty parts), giving given names "BBB CCC" and surname "AAA"; without "<<"
            // the given names are empty.
            this.givenNames = nameParts.length > 1 ? nameParts[1].replace("<", " ") : "";
            this.surname = nameParts[0].replace("<", " ");
            this.nationalityCode = nationalityCode;
            this.dateOfBirth = dateOfBirth;
            this.dateOfBirthCheck = dateOfBirthCheck;
            this.dateOfExpiry = dateOfExpiry;
            this.expiryCheck = expiryCheck;
        }

        @Override
        public String getMRZ() {
            return mrz;
        }

        @Override
        public String getDocumentCode() {
            return documentCode;
        }

        @Override
        public String getIssuingStateCode() {
            return issuingStateCode;
        }

        @Override
        public String getDocumentNumber() {
            return documentNumber;
        }

        @Override
        public String getPersonalNumber() {
            return personalNumber;
        }

        @Override
        public String getGender() {
            return gender;
        }

        @Override
        public String getSurname() {
            return surname;
        }

        @Override
        public String getGivenNames() {
            return givenNames;
        }

        @Override
        public String getNationalityCode() {
            return nationalityCode;
        }

        @Override
        public String getDateOfBirth() {
            return dateOfBirth;
        }

        @Override
        public String getDateOfExpiry() {
            return dateOfExpiry;
        }
    }

    /**
     * Chosen by detectFormat from the text length only.
     */
    private enum DocumentType {
        TD_1,
        TD_2,
        TD_3
    }
}
