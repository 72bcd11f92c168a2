/*
 * Holds one vignette record as Gson maps it from JSON: each @SerializedName key fills the public
 * field of the same name, so the field names mirror the wire keys rather than Java style. Every
 * value is kept as the raw String from the payload, including prices, VAT, exchange rates and
 * dates, and only the nested documents object gets its own type. Both classes implement
 * Serializable and provide a toString that prints every field.
 */
package hr.telleza.android.vignette.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A field stays null when the JSON omits its key or sends null. Nothing is parsed or validated
 * here, so callers must convert amounts and dates themselves and handle null.
 */
public class VignetteResponse implements Serializable {

    @SerializedName("url")
    public String url;
    @SerializedName("download_url")
    public String download_url;
    @SerializedName("registration_number")
    public String registration_number;
    @SerializedName("country")
    public String country;
    @SerializedName("chassis_number")
    public String chassis_number;
    @SerializedName("category")
    public String category;
    @SerializedName("availability")
    public String availability;
    /**
     * Dates are not parsed, so whatever format the payload uses is stored unchanged.
     */
    @SerializedName("valid_from")
    public String valid_from;
    @SerializedName("valid_until")
    public String valid_until;
    /**
     * Prices, VAT and rates keep their textual form, so no rounding happens on the way in and
     * converting them to numbers is left to the reader.
     */
    @SerializedName("price")
    public String price;
    @SerializedName("unit_price")
    public String unit_price;
    @SerializedName("vat_amount")
    public String vat_amount;
    @SerializedName("vat_percentage")
    public String vat_percentage;
    @SerializedName("currency")
    public String currency;
    @SerializedName("authority_price")
    public String authority_price;
    @SerializedName("authority_currency")
    public String authority_currency;
    @SerializedName("exchange_rate")
    public String exchange_rate;
    @SerializedName("exchange_rate_date")
    public String exchange_rate_date;
    @SerializedName("number")
    public String number;
    @SerializedName("transaction_id")
    public String transaction_id;
    @SerializedName("guid")
    public String guid;
    @SerializedName("status")
    public String status;
    /**
     * This is the only non-String member: a JSON object with the four copy keys maps to a
     * Document, and an absent key leaves this null.
     */
    @SerializedName("documents")
    public Document documents;
    @SerializedName("authority")
    public String authority;

    /**
     * Prints each field in declaration order, with null values shown as the word null and
     * documents expanded through Document.toString. Unlike the other String fields, authority is
     * printed without surrounding quotes.
     */
    @Override
    public String toString() {
        return "VignetteResponse{"
                + "url='" + url + '\''
                + ", download_url='" + download_url + '\''
                + ", registration_number='" + registration_number + '\''
                + ", country='" + country + '\''
                + ", chassis_number='" + chassis_number + '\''
                + ", category='" + category + '\''
                + ", availability='" + availability + '\''
                + ", valid_from='" + valid_from + '\''
                + ", valid_until='" + valid_until + '\''
                + ", price='" + price + '\''
                + ", unit_price='" + unit_price + '\''
                + ", vat_amount='" + vat_amount + '\''
                + ", vat_percentage='" + vat_percentage + '\''
                + ", currency='" + currency + '\''
                + ", authority_price='" + authority_price + '\''
                + ", authority_currency='" + authority_currency + '\''
                + ", exchange_rate='" + exchange_rate + '\''
                + ", exchange_rate_date='" + exchange_rate_date + '\''
                + ", number='" + number + '\''
                + ", transaction_id='" + transaction_id + '\''
                + ", guid='" + guid + '\''
                + ", status='" + status + '\''
                + ", documents=" + documents
                + ", authority=" + authority
                + '}';
    }

    /**
     * Also Serializable, because Java serialization of the outer object writes this field too, and
     * a non-Serializable value there would make it fail.
     */
    public static class Document  implements Serializable {
        @SerializedName("partner_copy")
        public String partner_copy;
        @SerializedName("customer_copy")
        public String customer_copy;
        @SerializedName("correction_partner_copy")
        public String correction_partner_copy;
        @SerializedName("correction_customer_copy")
        public String correction_customer_copy;

        /**
         * Uses the same format as the outer toString, with every copy value quoted.
         */
        @Override
        public String toString() {
            return "Document{"
                    + "partner_copy='" + partner_copy + '\''
                    + ", customer_copy='" + customer_copy + '\''
                    + ", correction_partner_copy='" + correction_partner_copy + '\''
                    + ", correction_customer_copy='" + correction_customer_copy + '\''
                    + '}';
        }
    }

}
