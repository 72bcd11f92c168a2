/*
 * Describes whether a user may open a product: an eligibility value, an access URL, a description,
 * a message for the non-eligible case, and the product's type identifier, identifier and name. The
 * object can be parcelled between Android components and printed as JSON-like text. The parcel and
 * the printed text both put the three product identifiers first and the eligibility data after
 * them, which is not the order in which the fields are declared.
 */
package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data;

import android.os.Parcel;
import android.os.Parcelable;

import hr.telleza.android.serialization.ParcelSerializer;

/** Podatci o dostupnosti proizvoda.  <br>
 */
public class ProductEligibility implements Parcelable {
    /**
     * Boxed Integer, so the value can be null. toString prints it bare, without quotes, and
     * callers unboxing it to int must handle null.
     */
    private Integer eligible;//Da li korisnik može otvoriti odabrani proizvod
    private String accessUrl;//URL za pristup proizvodu
    private String productDescription;//Opis proizvoda
    private String noneligibleMessage;//Poruka ako korisnik ne može otvoriti proizvod
    private String productTypeId;//Oznaka tipa proizvoda
    private String productId;//Oznaka proizvoda
    private String productName;//Naziv proizvoda

    public ProductEligibility() {
    }

    /**
     * Reads productTypeId, productId, productName, eligible, accessUrl, productDescription and
     * noneligibleMessage in that sequence, which is not the declaration order. writeToParcel uses
     * the same sequence, and any change must be made in both places. If the order drifts, the cast
     * of the fourth value to Integer throws ClassCastException, while the string fields would be
     * swapped silently.
     */
    public ProductEligibility(Parcel source) {
        productTypeId = (String)ParcelSerializer.readObject(source);
        productId = (String)ParcelSerializer.readObject(source);
        productName = (String)ParcelSerializer.readObject(source);
        eligible = (Integer)ParcelSerializer.readObject(source);
        accessUrl = (String)ParcelSerializer.readObject(source);
        productDescription = (String)ParcelSerializer.readObject(source);
        noneligibleMessage = (String)ParcelSerializer.readObject(source);
    }

    public String getAccessUrl() {
        return accessUrl;
    }

    /**
     * May return null; assigning the result to an int throws NullPointerException in that case.
     */
    public Integer getEligible() {
        return eligible;
    }

    public String getNoneligibleMessage() {
        return noneligibleMessage;
    }

    public String getProductDescription() {
        return productDescription;
    }

    /**
     * Returns 0, meaning the parcel contents carry no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    public String getProductId() {
        return productId;
    }

    public String getProductName() {
        return productName;
    }

    public String getProductTypeId() {
        return productTypeId;
    }

    public void setAccessUrl(String accessUrl) {
        this.accessUrl = accessUrl;
    }

    public void setEligible(Integer eligible) {
        this.eligible = eligible;
    }

    public void setNoneligibleMessage(String noneligibleMessage) {
        this.noneligibleMessage = noneligibleMessage;
    }

    public void setProductDescription(String productDescription) {
        this.productDescription = productDescription;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setProductTypeId(String productTypeId) {
        this.productTypeId = productTypeId;
    }

    /**
     * Fields appear in the parcel order. Strings are quoted when set and printed as bare null
     * otherwise, and eligible is printed through its own toString.
     */
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("{");
        builder.append("\"productTypeId\":");
        builder.append(productTypeId != null ? "\"" + productTypeId + "\"" : null);
        builder.append(",\"productId\":");
        builder.append(productId != null ? "\"" + productId + "\"" : null);
        builder.append(",\"productName\":");
        builder.append(productName != null ? "\"" + productName + "\"" : null);
        builder.append(",\"eligible\":");
        builder.append(getEligible());
        builder.append(",\"accessUrl\":");
        builder.append(accessUrl != null ? "\"" + accessUrl + "\"" : null);
        builder.append(",\"productDescription\":");
        builder.append(productDescription != null ? "\"" + productDescription + "\"" : null);
        builder.append(",\"noneligibleMessage\":");
        builder.append(noneligibleMessage != null ? "\"" + noneligibleMessage + "\"" : null);
        builder.append("}");
        return builder.toString();
    }

    /**
     * Writes the seven values in the exact sequence the Parcel constructor expects. The flags
     * argument is not used.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelSerializer.writeObject(dest, productTypeId);
        ParcelSerializer.writeObject(dest, productId);
        ParcelSerializer.writeObject(dest, productName);
        ParcelSerializer.writeObject(dest, eligible);
        ParcelSerializer.writeObject(dest, accessUrl);
        ParcelSerializer.writeObject(dest, productDescription);
        ParcelSerializer.writeObject(dest, noneligibleMessage);
    }

    /**
     * Android uses this to rebuild a ProductEligibility or a typed array of them from a Parcel.
     */
    public static final Creator<ProductEligibility> CREATOR = new Creator<ProductEligibility>() {
        @Override
        public ProductEligibility createFromParcel(Parcel in) {
            return new ProductEligibility(in);
        }

        @Override
        public ProductEligibility[] newArray(int size) {
            return new ProductEligibility[size];
        }
    };
}
