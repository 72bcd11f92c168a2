package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Iterator;

import hr.telleza.android.serialization.ParcelSerializer;

/** Class <code>ProductsResult2</code> holds a result and a products list.
 */
public class ProductsResult2 implements Parcelable {

	/** The result */
	private StatusResponse4 result;
	/** The products list */
	private ArrayList productsList;



	/** Creates a new instance of <code>ProductsResult2</code> */
	public ProductsResult2() {
		super();
	}

	/** Creates a new instance of <code>ProductsResult2</code>
	 *
	 * @param parcel The parcelable instance
	 */
	public ProductsResult2(Parcel parcel) {
		super();
		// The result comes first, then an Integer count and that many ProductEligibility entries.
		// writeToParcel uses the same order.
		this.result = (StatusResponse4)ParcelSerializer.readObject(parcel);
		// A null count fails on unboxing with NullPointerException. A negative count makes the
		// ArrayList constructor throw IllegalArgumentException.
		int productsListLength = ((Integer)ParcelSerializer.readObject(parcel)).intValue();
		this.productsList = new ArrayList(productsListLength);
		while (productsListLength-- > 0) this.productsList.add(ProductEligibility.class.cast(ParcelSerializer.readObject(parcel)));
	}

	/**
	 * Gets the products list
	 */
	public ArrayList<ProductEligibility> getProductsList() {
		// Never returns null. An unset list is created empty here and written as count 0.
		if (this.productsList == null) this.productsList = new ArrayList();
		return this.productsList;
	}
	/**
	 * Gets the result
	 */
	public StatusResponse4 getResult() {
		return this.result;
	}

	public int describeContents() {
		return 0;
	}

	/**
	 * Sets the products list
	 *
	 * @param value The products list.
	 */
	public void setProductsList(ArrayList value) {
		this.productsList = value;
	}
	/**
	 * Sets the result
	 *
	 * @param value The result.
	 */
	public void setResult(StatusResponse4 value) {
		this.result = value;
	}

	public String toString() {
		return "{\"result\":" + getResult()
			 + ",\"productsList\":" + getProductsList()
			 + "}";
	}

	public void writeToParcel(Parcel parcel, int flags) {
		// Unlike the list, result is passed on as is, with no empty default.
		ParcelSerializer.writeObject(parcel, this.result);
		ParcelSerializer.writeObject(parcel, getProductsList().size());
		Iterator iter = getProductsList().iterator();
		while (iter.hasNext()) {
			// An element that is not a ProductEligibility throws ClassCastException after the
			// result and count are already written.
			ParcelSerializer.writeObject(parcel, (ProductEligibility)iter.next());
		}
	}

	/** Transparent creator used for parcel marshalling */
	public static final Parcelable.Creator<ProductsResult2> CREATOR = new Parcelable.Creator<ProductsResult2>() {
		public ProductsResult2 createFromParcel(Parcel parcel) {
			return new ProductsResult2(parcel);
		}

		public ProductsResult2[] newArray(int size) {
			return new ProductsResult2[size];
		}
	};
}
