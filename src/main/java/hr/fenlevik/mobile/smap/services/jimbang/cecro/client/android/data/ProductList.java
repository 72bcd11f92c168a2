/*
 * Wraps a list of MenuItem2 elements and flattens it into an Android Parcel as a count followed by
 * that many elements. getProductsAndServices creates the list on first access, so writing or
 * printing a default-constructed instance sends a count of 0.
 */
package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data;

import android.os.Parcel;
import android.os.Parcelable;

import hr.telleza.android.serialization.ParcelSerializer;

import java.util.ArrayList;
import java.util.Iterator;

public class ProductList implements Parcelable
{

	/* Traits */

	public static final Creator<ProductList> CREATOR = new Creator<ProductList>()
	{
		public ProductList createFromParcel(Parcel parcel)
		{
			return new ProductList(parcel);
		}

		public ProductList[] newArray(int size)
		{
			return (new ProductList[size]);
		}
	};

	private ArrayList productsAndServices;

	@SuppressWarnings({ "unchecked" })
	public ProductList(Parcel parcel)
	{
		// DEFINITION OF productsAndServices
		int count;
		// The count comes back as an Integer from the autoboxed size written in writeToParcel.
		// Each element is then cast to MenuItem2, and any other type throws ClassCastException.
		count = ((Integer) ParcelSerializer.readObject(parcel)).intValue();

		this.productsAndServices = new ArrayList(count);
		for (int i = 0; i < count; i++)
			this.productsAndServices.add(MenuItem2.class.cast(ParcelSerializer.readObject(parcel)));
	}

	public ProductList()
	{
		super();
	}

	public ArrayList<MenuItem2> getProductsAndServices()
	{
		// Creates and keeps an empty list on first access, so callers get the same mutable
		// instance on every call.
		if (productsAndServices == null)
			this.productsAndServices = new ArrayList();
		return productsAndServices;
	}

	public void setProductsAndServices(ArrayList productsAndServices)
	{
		this.productsAndServices = productsAndServices;
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public String toString()
	{
		return "{" + "\"productsAndServices\"" + ":" + this.getProductsAndServices() + "}";
	}

	@Override
	public void writeToParcel(Parcel parcel, int flags)
	{
		ParcelSerializer.writeObject(parcel, this.getProductsAndServices().size());
		for (Iterator i = this.getProductsAndServices().iterator(); i.hasNext();)
			ParcelSerializer.writeObject(parcel, i.next());
	}
}
