/*
 * Parses one authenticity check: its type, page index, result code and a list of elements whose
 * concrete class is chosen by the check type. Each entry of the List array goes to one of five
 * element parsers. Entries that parse to null or belong to an unlisted type are dropped, so
 * elements may be shorter than the JSON array.
 */
package com.ralnevio.documentreader.api.results.authenticity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AuthenticityResult {
    public int type;
    public int pageIdx;
    private int result = 2;
    public List<AuthenticityElement> elements = new ArrayList<>();

    public static AuthenticityResult fromJson(JSONObject json) {
        if (json != null) {
            AuthenticityResult authenticityResult = new AuthenticityResult();
            authenticityResult.type = json.optInt("Type");
            authenticityResult.pageIdx = json.optInt("page_idx");
            authenticityResult.result = json.optInt("Result", 2);
            JSONArray array = json.optJSONArray("List");
            // A check without a List array is still returned, with an empty elements list.
            if (array == null) {
                return authenticityResult;
            }

            for (int i = 0; i < array.length(); i++) {
                AuthenticityElement element = null;
                // The element structure depends on the check type
                switch (authenticityResult.type) {
                    case 1:

                    case 2:

                    // -2147483648 is Integer.MIN_VALUE, the value with only the top bit set; like
                    // every other label here it is a single-bit value, so each type maps to
                    // exactly one parser.
                    case -2147483648:

                    case 8:

                    case 512:

                    case 4096:

                    case 8192:

                    case 65536:

                    case 4194304:

                    case 8388608:
                        element = RectElement.parseRect(array.optJSONObject(i));
                        break;

                    case 4:

                    case 32:

                    case 1024:

                    case 32768:

                    case 131072:

                    case 524288:

                    case 2097152:

                    case 16777216:
                        element = ImageComparisonElement.parseImageComparison(array.optJSONObject(i));
                        break;

                    // Type 16 entries hold many rectangles per element rather than one.
                    case 16:
                        element = RectArrayElement.parseRectArray(array.optJSONObject(i));
                        break;

                    case 64:
                        element = TextFieldElement.parseTextField(array.optJSONObject(i));
                        break;

                    case 128:
                        element = ResultImagesElement.parseResultImages(array.optJSONObject(i));
                        break;

                    // For any other type, including 0 when Type is missing, no element is built
                    // and the entry is skipped.
                    default:
                        break;
                }

                if (element != null) {
                    authenticityResult.elements.add(element);
                }
            }
            return authenticityResult;
        }
        return null;
    }
}
