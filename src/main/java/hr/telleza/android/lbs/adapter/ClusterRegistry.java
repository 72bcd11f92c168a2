/*
 * Holds an int-keyed SparseArrayCompat cache with an initial capacity of four.
 */
package hr.telleza.android.lbs.adapter;

import androidx.collection.SparseArrayCompat;

public class ClusterRegistry {

	private SparseArrayCompat cache = new SparseArrayCompat(4);

}
