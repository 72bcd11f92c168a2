/*
 * Keeps one string value per id in a local SQLite table, returning the stored value or creating
 * and saving one on the first request. Each call opens the database, queries by key, inserts a new
 * value from the supplier when the key is missing, and closes the helper again. Both public
 * methods synchronize on the class, so two callers cannot create different values for the same id
 * at the same time.
 */
package hr.telleza.android.crypto;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import hr.telleza.android.AppConfig2;
import hr.telleza.android.crypto.pinderivation.PinDerivationException;

import java.util.UUID;

public abstract class PinStore {

	private static class PairDatabaseHelper extends SQLiteOpenHelper {
		private PairDatabaseHelper(Context context) {
			super(context, "rndpairs.db", null, 1);
		}
	
		@Override
		public void onCreate(SQLiteDatabase db) {
			// The key column is the primary key, so each id holds at most one value.
			db.execSQL("CREATE TABLE IF NOT EXISTS pairs(key text primary key, value text not null);");
		}
		
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
		
		private final static String[] columns = { "key", "value" };	
		
	}

	public interface ValueSupplier {
		String createValue() throws PinDerivationException;		
	}
	
	/**
	 * The default supplier, which returns a random UUID string.
	 */
	private static class UuidValueSupplier implements ValueSupplier {
		@Override
		public String createValue() {
			return UUID.randomUUID().toString();
		}
	}
	
	public static synchronized String getOrCreatePair(Context context, String pairId) throws PinDerivationException {
		return getOrCreatePairWith(context, pairId, new UuidValueSupplier());
	}
	
	public static synchronized String getOrCreatePairWith(Context context, String pairId, 
			ValueSupplier valueSupplier) throws PinDerivationException {
		PairDatabaseHelper dbHelper = null;
		String pairValue = null;
		try {
			dbHelper = new PairDatabaseHelper(context);
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			Cursor cursor = db.query("pairs", PairDatabaseHelper.columns, "key= ?", new String[] { pairId }, null, null, null);
			try {
				if (cursor.moveToFirst()) {
					pairValue = cursor.getString(cursor.getColumnIndex("value"));
				} else {
					// With no supplier, or with one that returns null, nothing is stored and null
					// is returned, so a later call can still create a value.
					pairValue = valueSupplier != null ? valueSupplier.createValue() : null;
					if (pairValue != null) {
						ContentValues values = new ContentValues();
						values.put("key", pairId);
						values.put("value", pairValue);
						db.insert("pairs", null, values);
					}
				}
			} finally {
				cursor.close();
			}
			if(AppConfig2.debugEnabled) {
				Log.e("DeviceFingerprint", "id:" + pairId);
			}
		} catch (PinDerivationException e) {
			if(AppConfig2.debugEnabled) {
				Log.e("DeviceFingerprint", "error in id: ", e);
			}
			// A PinDerivationException from the supplier passes through unchanged, while the catch
			// below wraps any other failure, database errors included.
			throw e;
		} catch (Throwable e) {
			if(AppConfig2.debugEnabled) {
				Log.e("DeviceFingerprint", "error in id: ", e);
			}
			throw new PinDerivationException(e);
		} finally {
			// A closing error is only logged, and only in debug builds; it never replaces the
			// result or an exception that is already being thrown.
			if (dbHelper != null) {
				try {
					dbHelper.close();
				} catch (Throwable e) {
					if(AppConfig2.debugEnabled) {
						Log.e("DeviceFingerprint", "error in id: ", e);
					}
				}
			}
		}
		return pairValue;
	}
	
}
