/*
 * Stores downloaded location data in one SQLite database and reads it back: places, coordinates,
 * addresses, contacts, countries, types, owners, properties, binary file records and several link
 * tables. Each table has a private inner DAO that compiles its own statements against the single
 * writable connection opened in the constructor; the public save, get and read methods each create
 * the matching DAO and call it. readPois is the main read path: it first groups EOI rows with
 * their SHR links, then groups EOG rows with their GEO and IND rows and hands each group to a
 * caller-supplied factory. deleteItems removes rows by table name in one transaction and, after
 * commit, reports the names of deleted binary files to a callback.
 */
package hr.telleza.android.jimba.lbs.v2.data;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import hr.telleza.android.AppConfig2;
import hr.fenlevik.mobile.smap.services.lbs.client.android.data.Address;
import hr.fenlevik.mobile.smap.services.lbs.client.android.data.ContactInfo;
import hr.fenlevik.mobile.smap.services.lbs.client.android.data.ContentField;
import hr.fenlevik.mobile.smap.services.lbs.client.android.data.Country;
import hr.fenlevik.mobile.smap.services.lbs.client.android.data.Coordinates;
import hr.fenlevik.mobile.smap.services.lbs.client.android.data.EoiGeoProp;
import hr.fenlevik.mobile.smap.services.lbs.client.android.data.EoiProp;
import hr.fenlevik.mobile.smap.services.lbs.client.android.data.KeyValueNode;
import hr.fenlevik.mobile.smap.services.lbs.client.android.data.NamedDetail;
import hr.fenlevik.mobile.smap.services.lbs.client.android.data.OwnerCount;
import hr.fenlevik.mobile.smap.services.lbs.client.android.data.Place;
import hr.fenlevik.mobile.smap.services.lbs.client.android.data.Reference2;
import hr.fenlevik.mobile.smap.services.lbs.client.android.data.TypedIdList;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

/**
 * Every read, save and delete in the class, including those of the inner DAOs, works on the one
 * connection kept in database.
 */
public class LbsDatabase extends SQLiteOpenHelper {

    /**
     * Opened once in the constructor and shared by all inner DAO classes; it stays open until
     * close().
     */
    private SQLiteDatabase	database;

    /**
     * Table names accepted by deleteItems. The case-insensitive order makes lookups ignore case,
     * so "adr" passes the check as well as "ADR". deleteItems puts these names straight into SQL
     * text, because a table name cannot be a bound parameter, so only entries in this set reach
     * that text.
     */
    private static final Set<String> TABLE_NAMES = new TreeSet<String>(String.CASE_INSENSITIVE_ORDER);

    static {
        // The same thirteen tables that onCreate creates and clearAll empties.
        TABLE_NAMES.addAll(Arrays.asList("ADR", "BIN", "CNT", "CTR", "EOI", "EOG", "GEO", "IND", "OWN", "PRP",
                "refs", "SHR", "TYP"));
    }

    /**
     * The file name is the given prefix followed by "lbs.db", so a prefix "user1_" opens
     * "user1_lbs.db". The schema version is 1.
     */
    public LbsDatabase(Context context, String dbName) {
        super(context, dbName + "lbs.db", null, 1);
        // Opening here creates the file and runs onCreate on first use, so later calls can use
        // database without checking whether it is open.
        database = getWritableDatabase();
    }

    /**
     * Builds one PoiRecord per EOI row, keyed by its _id, and adds to it the getProp() value of
     * each SHR row that points at it. The outer join yields one row per EOI and share pair, or a
     * single row with null share columns for an EOI with no shares, so an EOI repeats once for
     * each of its shares.
     */
    private Map<Long, PoiRecord> readEois() {

        final long start = System.currentTimeMillis();
        if (AppConfig2.debugEnabled)
            Log.d("LBSSQLiteOpenHelper", "started reading EOIs at" + String.valueOf(start));

        // EOI has seven columns (_id, cnt, pin, owner, html, dhtml, type), so EOI.* fills columns
        // 0 to 6 and SHR.* starts at column 7 with _id, prop, eoi. The offsets used below depend
        // on this column order in onCreate.
        Cursor cursor = database.rawQuery("SELECT EOI.*,SHR.* FROM EOI LEFT OUTER JOIN SHR ON SHR.eoi=EOI._id",
                null);
        if (AppConfig2.debugEnabled)
            Log.d("LBSSQLiteOpenHelper", "reading eois; rows: " + cursor.getCount());

        // Keyed by EOI _id; 8 is only the initial capacity, and the map grows as needed.
        Map<Long, PoiRecord> eois = new HashMap<Long, PoiRecord>(8);
        EoiDao eoiDao = new EoiDao();
        ShareDao propDao = new ShareDao();

        if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
                // Column 0 is EOI._id, which is the same on every row of one EOI, so it groups the
                // repeated rows.
                Long eoiId = cursor.getLong(0);
                PoiRecord poi = eois.get(eoiId);
                // Only the first row of an EOI builds the record; its later rows only add shares.
                if (poi == null) {
                    poi = new PoiRecord(eoiDao.readEoi(cursor), null);
                    eois.put(eoiId, poi);
                }

                // A null SHR._id at column 7 marks an EOI that the outer join matched with no
                // share, so no share is read from that row.
                if (!cursor.isNull(7))
                    poi.getAttributes().add(propDao.readShare(cursor, 7).getProp());

                cursor.moveToNext();
            }
        }
        cursor.close();

        if (AppConfig2.debugEnabled)
            Log.d("LBSSQLiteOpenHelper",
                    "finished reading EOIs, duration " + String.valueOf(System.currentTimeMillis() - start)
                            + ", count " + eois.size());
        return eois;
    }

    /**
     * Binds value at the 1-based index, or SQL NULL when value is null, so nullable model fields
     * can be written with one call; the Long and String versions below follow the same rule.
     */
    private static void bindNullableDouble(SQLiteStatement stmt, int index, Double value) {
        if (value != null)
            stmt.bindDouble(index, value);
        else
            stmt.bindNull(index);
    }

    /**
     * For an _id column declared integer primary key, binding NULL here makes SQLite assign a new
     * rowid for the inserted row.
     */
    private static void bindNullableLong(SQLiteStatement stmt, int index, Long value) {
        if (value != null)
            stmt.bindLong(index, value);
        else
            stmt.bindNull(index);
    }

    private static void bindNullableString(SQLiteStatement stmt, int index, String value) {
        if (value != null)
            stmt.bindString(index, value);
        else
            stmt.bindNull(index);
    }

    /**
     * Returns the TYP row with this _id as a NamedDetail, or null when no row matches.
     */
    public NamedDetail getType(Long typeId) {
        return new TypeDao().loadById(typeId);
    }

    /**
     * Returns one Poi per EOG row that has a GEO row, in the order the query returns them. Each
     * Poi gets its EOI record, its place, a running index and a GeoPoint built from the
     * coordinates, and its extras collect the IND rows that match both the EOG's eoi and its geo.
     */
    public ArrayList<Poi> readPois(Poi.PoiFactory poiFactory) {
        final long start = System.currentTimeMillis();
        if (AppConfig2.debugEnabled)
            Log.d("LBSSQLiteOpenHelper", "started reading POIs at" + String.valueOf(start));

        // The EOI map is built first so that each EOG row can be matched to its record through the
        // eoi column.
        Map<Long, PoiRecord> eois = readEois();

        // EOG.* fills columns 0 to 3 (_id, geo, eoi, addr), GEO.* columns 4 to 6 (_id, lon, lat)
        // and IND.* columns 7 to 10 (_id, geo, prop, eoi). The inner join drops EOG rows whose geo
        // has no GEO row; the outer join keeps EOG rows that have no indicators.
        Cursor cursor = database.rawQuery("SELECT EOG.*,GEO.*,IND.* FROM EOG JOIN GEO ON EOG.geo=GEO._id" +
                " LEFT OUTER JOIN IND ON IND.eoi=EOG.eoi AND IND.geo=EOG.geo", null);
        // A LinkedHashMap keeps the first-seen order of EOG ids, so the returned list follows the
        // cursor order.
        Map<Long, Poi> pois = new LinkedHashMap<Long, Poi>(256);
        EogDao eogDao = new EogDao();
        GeoDao geoDao = new GeoDao();
        IndicatorDao indDao = new IndicatorDao();

        if (AppConfig2.debugEnabled) Log.d("LBSSQLiteOpenHelper", "reading pois; rows: " + cursor.getCount());

        // Counts distinct POIs, not rows: for rows with EOG ids 5, 5, 9 the POIs get indexes 0 and
        // 1, which are also their positions in the returned list.
        int index = 0;

        if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
                // Column 0 is EOG._id, repeated on each indicator row of the same EOG.
                Long eogId = cursor.getLong(0);
                Poi poi = pois.get(eogId);
                if (poi == null) {

                    // The EOG and GEO columns repeat on every row of the same EOG, so they are
                    // read only from its first row.
                    Place eog = eogDao.readEog(cursor);
                    // readGeoAt with offset 4 reads _id from column 4, lat from column 6 and lon
                    // from column 5.
                    Coordinates geo = geoDao.readGeoAt(cursor, 4);
                    // eois.get returns null when the EOG points to an EOI that has no row, and
                    // that null is passed to the factory as is. GeoPoint receives latitude first,
                    // then longitude.
                    poi = poiFactory.create(eois.get(eog.getEoi()), eog, null, index++,
                            new GeoPoint(geo.getLat().doubleValue(), geo.getLon().doubleValue()));
                    pois.put(eogId, poi);
                }

                // Column 7 is IND._id; it is null when the outer join found no indicator for this
                // EOG.
                if (!cursor.isNull(7))
                    poi.getExtras().add(indDao.readIndicator(cursor, 7).getProp());

                cursor.moveToNext();
            }
        }
        cursor.close();

        if (AppConfig2.debugEnabled)
            Log.d("LBSSQLiteOpenHelper",
                    "finished reading POIs, duration " + String.valueOf(System.currentTimeMillis() - start)
                            + ", count " + pois.size());
        // Copies the values into a new list, so the caller can change the list without touching
        // the map.
        return new ArrayList<>(pois.values());
    }

    /**
     * Writes or replaces EOI rows by _id in one transaction. The schema declares no foreign keys,
     * so tables can be saved in any order; rows are only matched up when readPois runs.
     */
    public void saveEois(ArrayList<Reference2> eois) {
        new EoiDao().save(eois);
    }

    public void saveAddresses(ArrayList<Address> addresses) {
        new AddressDao().save(addresses);
    }

    public void saveBinaries(ArrayList<ContentField> binaries) {
        new BinaryDao().save(binaries);
    }

    public void saveContacts(ArrayList<ContactInfo> contactInfos) {
        new ContactDao().save(contactInfos);
    }

    public void saveEogs(ArrayList<Place> eogs) {
        new EogDao().save(eogs);
    }

    public void saveGeos(ArrayList<Coordinates> geos) {
        new GeoDao().save(geos);
    }

    public void saveIndicators(ArrayList<EoiGeoProp> indicators) {
        new IndicatorDao().save(indicators);
    }

    public void saveOwners(ArrayList<OwnerCount> owners) {
        new OwnerDao().save(owners);
    }

    /**
     * Each property replaces its own row and all of its refs links as a parent; see
     * PropertyDao.save.
     */
    public void saveProperties(ArrayList<KeyValueNode> properties) {
        new PropertyDao().save(properties);
    }

    public void saveShares(ArrayList<EoiProp> shares) {
        new ShareDao().save(shares);
    }

    public void saveTypes(ArrayList<NamedDetail> types) {
        new TypeDao().save(types);
    }

    /**
     * Closes the connection opened in the constructor, then lets SQLiteOpenHelper close its own;
     * synchronized, like the method it overrides.
     */
    @Override
    public synchronized void close() {
        database.close();
        super.close();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Columns are read back by position in the DAOs and in the joins of readEois, readPois and
        // loadAll, so changing the order of any column list here shifts those offsets. The if not
        // exists clauses let these statements run on a file that already has the tables.
        db.execSQL("create table if not exists ADR( _id integer primary key, cntr integer, post text, street text, number text, notes text, city text);");
        db.execSQL("create table if not exists BIN( _id integer primary key, ftype text, fname text);");
        db.execSQL("create table if not exists CNT( _id integer primary key, phone text, fax text, email text, addr integer, mobile text);");
        db.execSQL("create table if not exists CTR( _id integer primary key, iso text, name text);");
        db.execSQL("create table if not exists EOI( _id integer primary key, cnt integer, pin integer, owner integer, html integer, dhtml integer, type integer);");
        db.execSQL("create table if not exists EOG( _id integer primary key, geo integer, eoi integer, addr integer);");
        db.execSQL("create table if not exists GEO( _id integer primary key, lon real, lat real);");
        db.execSQL("create table if not exists IND( _id integer primary key, geo integer, prop integer, eoi integer);");
        db.execSQL("create table if not exists OWN( _id integer primary key, mainCnt integer, ownTyp integer);");
        db.execSQL("create table if not exists PRP( _id integer primary key, val text, key text);");
        // refs is the only table whose _id SQLite assigns itself: links are added with a plain
        // INSERT and carry no id of their own in the model.
        db.execSQL("create table if not exists refs( _id integer primary key autoincrement, parentid integer, childid integer);");
        // The index on parentid serves the lookups by parent in loadChildIds, in the join of
        // loadAll, in PropertyDao.save and in deleteItems.
        db.execSQL("CREATE INDEX refs_index ON refs(parentid)");
        db.execSQL("create table if not exists SHR( _id integer primary key, prop integer, eoi integer);");
        db.execSQL("create table if not exists TYP( _id integer primary key, det text, name text);");
    }

    @Override
    public void onUpgrade(SQLiteDatabase arg0, int arg1, int arg2) {
    }

    /**
     * Writes or replaces CTR rows by _id in one transaction.
     */
    public void saveCountries(ArrayList<Country> countries) {
        new CountryDao().save(countries);
    }

    /**
     * Remove all entries from DB.
     */
    public void clearAll() {
        // Each delete runs and commits on its own, outside any transaction, so a failure part way
        // leaves the earlier tables already empty. Only rows are removed; the tables and the index
        // stay.
        database.delete("ADR", null, null);
        database.delete("BIN", null, null);
        database.delete("CNT", null, null);
        database.delete("CTR", null, null);
        database.delete("EOI", null, null);
        database.delete("EOG", null, null);
        database.delete("GEO", null, null);
        database.delete("IND", null, null);
        database.delete("OWN", null, null);
        database.delete("PRP", null, null);
        database.delete("refs", null, null);
        database.delete("SHR", null, null);
        database.delete("TYP", null, null);
    }

    /**
     * Delete data from DB.
     *
     * @param toDelete               a list of TypedIdList objects describing entities to delete
     */
    public void deleteItems(ArrayList<TypedIdList> toDelete, FileNameConsumer consumer) {
        // All groups are deleted in one transaction. Any exception, including the unknown-table
        // check below, rolls back every delete in the batch and is passed on to the caller.
        ArrayList<String> fileNames = new ArrayList<>();
        database.beginTransaction();
        try {
            // Both link statements are compiled once and reused for every PRP id; each bindLong
            // replaces the previous binding.
            SQLiteStatement refsStatement = database.compileStatement(String.format("DELETE FROM %s WHERE %s=?", "refs", "parentid"));
            SQLiteStatement refsStatement2 = database.compileStatement(String.format("DELETE FROM %s WHERE %s=?", "refs", "childid"));
            BinaryDao binaryDao = new BinaryDao();
            for (TypedIdList groupedIds : toDelete) {
                // A null or unlisted type throws before any row of this group is deleted, and the
                // rollback also undoes the groups already handled.
                if (groupedIds.getType() == null || !TABLE_NAMES.contains(groupedIds.getType())) {
                    throw new IllegalArgumentException("Unknown table: " + groupedIds.getType());
                }
                // Compiled once per group, since the table name is part of the SQL text and only
                // the id is bound.
                SQLiteStatement statement = database.compileStatement(String.format("DELETE FROM %s WHERE %s=?", groupedIds.getType(), "_id"));
                for (Long id : groupedIds.getIds()) {
                    if ("BIN".equals(groupedIds.getType())) {
                        // The file name is read before the row is deleted, while it can still be
                        // loaded. The consumer is called only after the transaction commits.
                        ContentField binary = binaryDao.loadById(id);
                        if (binary != null) {
                            fileNames.add(binary.getFieldName());
                        }
                    } else if ("PRP".equals(groupedIds.getType())) {
                        // A property's links are removed both where it is the parent and where it
                        // is a child, so no refs row still names the deleted id.
                        refsStatement.bindLong(1,
                                id);
                        refsStatement.execute();
                        refsStatement2.bindLong(1,
                                id);
                        refsStatement2.execute();
                    }
                    statement.bindLong(1,
                            id);
                    statement.execute();
                }
            }
            // Reached only when every group was processed; endTransaction then commits, and on any
            // other path it rolls back.
            database.setTransactionSuccessful();
        } catch (Exception e) {
            // the transaction is rolled back below and the failure is passed on
            throw e;
        } finally {
            database.endTransaction();
        }
        // Runs after commit, so the consumer sees only names of rows that are gone. If one call
        // throws, the remaining names are not passed on, but the deletes stay committed. Example:
        // deleting BIN ids 3 and 4 when only 3 exists calls accept once, with the fname of row 3.
        for (String fileName : fileNames) {
            consumer.accept(fileName);
        }
    }

    public Address getAddress(Long addressId) {
        return new AddressDao().loadById(addressId);
    }

    public Map<Long, KeyValueNode> getAllProperties() {
        return new PropertyDao().loadAll();
    }

    public ContentField getBinary(Long id) {
        return new BinaryDao().loadById(id);
    }

    public Coordinates getGeo(Long id) {
        return new GeoDao().loadById(id);
    }

    public KeyValueNode getProperty(Long id) {
        return new PropertyDao().loadById(id);
    }

    /**
     * Receives, after a successful deleteItems, the fname of each deleted BIN row, one call per
     * name.
     */
    interface FileNameConsumer {
        void accept(final String fileName);
    }

    /**
     * Reads and writes SHR rows, each holding one prop id and one eoi id.
     */
    private class ShareDao {
        /**
         * Reads the SHR columns from offset in the order _id, prop, eoi and passes them as _id,
         * eoi, prop; readEois calls it with offset 7.
         */
        EoiProp readShare(Cursor cursor, int offset) {
            return new EoiProp(cursor.getLong(offset), cursor.getLong(offset + 2),
                    cursor.getLong(offset + 1));
        }

        /**
         * Every save method below follows this pattern: one compiled INSERT OR REPLACE runs for
         * each item inside one transaction, and a row with the same _id is replaced whole. On any
         * exception the error is logged only when debugging is on and is not rethrown; since the
         * transaction was never marked successful, endTransaction rolls back every row of the
         * batch. An empty list commits an empty transaction.
         */
        void save(ArrayList<EoiProp> arrayList) {
            SQLiteStatement localSQLiteStatement = database.compileStatement("INSERT OR REPLACE INTO SHR(_id, prop, eoi) VALUES(?, ?, ?)");
            database.beginTransaction();
            try {
                Iterator<EoiProp> localIterator = arrayList.iterator();

                // The loop ends only through the return, which marks the transaction successful
                // before finally commits it.
                for (; ; ) {
                    if (!localIterator.hasNext()) {
                        database.setTransactionSuccessful();
                        return;
                    }

                    EoiProp localShare = localIterator.next();
                    // Bind indexes are 1-based and follow the column list of the INSERT.
                    bindNullableLong(localSQLiteStatement, 1, localShare.getId());
                    bindNullableLong(localSQLiteStatement, 2, localShare.getProp());
                    bindNullableLong(localSQLiteStatement, 3, localShare.getEoi());

                    localSQLiteStatement.execute();
                }

            } catch (Exception localException) {
                if (AppConfig2.debugEnabled) {
                    Log.e("LBSSQLiteOpenHelper", "error inserting data", localException);
                }
            } finally {
                // Runs on both the return path and the exception path.
                database.endTransaction();
            }
        }
    }

    /**
     * Reads and writes EOI rows as Reference2 objects.
     */
    private class EoiDao {
        Reference2 readEoi(Cursor cursor) {
            return readEoiAt(cursor, 0);
        }

        // EOI columns are always read from the start of the row
        Reference2 readEoiAt(Cursor cursor, int offset) {
            // Reads _id, type, cnt, pin, dhtml, html and owner from columns 0, 6, 1, 2, 5, 4 and
            // 3, and passes them in that order.
            return new Reference2(cursor.getLong(0), cursor.getLong(6),
                    cursor.getLong(1), cursor.getLong(2),
                    cursor.getLong(5), cursor.getLong(4),
                    cursor.getLong(3));
        }

        void save(ArrayList<Reference2> arrayList) {
            SQLiteStatement localSQLiteStatement = database.compileStatement("INSERT OR REPLACE INTO EOI(_id, cnt, pin, owner, html, dhtml, type) VALUES(?, ?, ?, ?, ?, ?, ?)");
            database.beginTransaction();
            try {
                Iterator<Reference2> localIterator = arrayList.iterator();

                for (; ; ) {
                    if (!localIterator.hasNext()) {
                        database.setTransactionSuccessful();
                        return;
                    }

                    Reference2 localEoi = localIterator.next();
                    bindNullableLong(localSQLiteStatement, 1, localEoi.getId());
                    bindNullableLong(localSQLiteStatement, 2, localEoi.getCount());
                    bindNullableLong(localSQLiteStatement, 3, localEoi.getPin());
                    bindNullableLong(localSQLiteStatement, 4, localEoi.getOwner());
                    bindNullableLong(localSQLiteStatement, 5, localEoi.getHtml());
                    bindNullableLong(localSQLiteStatement, 6, localEoi.getDhtml());
                    bindNullableLong(localSQLiteStatement, 7, localEoi.getType());

                    localSQLiteStatement.execute();
                }

            } catch (Exception localException) {
                if (AppConfig2.debugEnabled) {
                    Log.e("LBSSQLiteOpenHelper", "error inserting data", localException);
                }
            } finally {
                database.endTransaction();
            }
        }
    }

    /**
     * Reads and writes EOG rows, each tying one eoi id to one geo id and an address id.
     */
    private class EogDao {
        Place readEog(Cursor cursor) {
            return readEogAt(cursor, 0);
        }

        /**
         * Reads _id, geo, eoi and addr from offset to offset+3 and passes them as _id, eoi, geo,
         * addr; readPois uses offset 0.
         */
        Place readEogAt(Cursor cursor, int offset) {
            return new Place(cursor.getLong(offset), cursor.getLong(offset + 2),
                    cursor.getLong(offset + 1), cursor.getLong(offset + 3));
        }

        void save(ArrayList<Place> arrayList) {
            SQLiteStatement localSQLiteStatement = database.compileStatement("INSERT OR REPLACE INTO EOG(_id, geo, eoi, addr) VALUES(?, ?, ?, ?)");
            database.beginTransaction();
            try {
                Iterator<Place> localIterator = arrayList.iterator();

                for (; ; ) {
                    if (!localIterator.hasNext()) {
                        database.setTransactionSuccessful();
                        return;
                    }

                    Place localEog = localIterator.next();
                    bindNullableLong(localSQLiteStatement, 1, localEog.getId());
                    bindNullableLong(localSQLiteStatement, 2, localEog.getGeo());
                    bindNullableLong(localSQLiteStatement, 3, localEog.getEoi());
                    bindNullableLong(localSQLiteStatement, 4, localEog.getAddressId());

                    localSQLiteStatement.execute();
                }

            } catch (Exception localException) {
                if (AppConfig2.debugEnabled) {
                    Log.e("LBSSQLiteOpenHelper", "error inserting data", localException);
                }
            } finally {
                database.endTransaction();
            }
        }
    }

    /**
     * Writes CNT rows: phone, fax, email and mobile as text, and the address only as an id.
     */
    private class ContactDao {
        void save(ArrayList<ContactInfo> arrayList) {
            SQLiteStatement localSQLiteStatement = database.compileStatement("INSERT OR REPLACE INTO CNT(_id, phone, fax, email, addr, mobile) VALUES(?, ?, ?, ?, ?, ?)");
            database.beginTransaction();
            try {
                Iterator<ContactInfo> localIterator = arrayList.iterator();

                for (; ; ) {
                    if (!localIterator.hasNext()) {
                        database.setTransactionSuccessful();
                        return;
                    }

                    ContactInfo localContactInfo = localIterator.next();
                    bindNullableLong(localSQLiteStatement, 1, localContactInfo.getId());
                    bindNullableString(localSQLiteStatement, 2, localContactInfo.getPhone());
                    bindNullableString(localSQLiteStatement, 3, localContactInfo.getFax());
                    bindNullableString(localSQLiteStatement, 4, localContactInfo.getEmail());
                    bindNullableLong(localSQLiteStatement, 5, localContactInfo.getAddressId());
                    bindNullableString(localSQLiteStatement, 6, localContactInfo.getMobile());

                    localSQLiteStatement.execute();
                }

            } catch (Exception localException) {
                if (AppConfig2.debugEnabled) {
                    Log.e("LBSSQLiteOpenHelper", "error inserting data", localException);
                }
            } finally {
                database.endTransaction();
            }
        }
    }

    /**
     * Writes CTR rows, with the value of getIso3166Code() stored in iso.
     */
    private class CountryDao {
        void save(ArrayList<Country> arrayList) {
            SQLiteStatement localSQLiteStatement = database.compileStatement("INSERT OR REPLACE INTO CTR(_id, iso, name) VALUES(?, ?, ?)");
            database.beginTransaction();
            try {
                Iterator<Country> localIterator = arrayList.iterator();

                for (; ; ) {
                    if (!localIterator.hasNext()) {
                        database.setTransactionSuccessful();
                        return;
                    }

                    Country localCountry = localIterator.next();
                    bindNullableLong(localSQLiteStatement, 1, localCountry.getId());
                    bindNullableString(localSQLiteStatement, 2, localCountry.getIso3166Code());
                    bindNullableString(localSQLiteStatement, 3, localCountry.getName());

                    localSQLiteStatement.execute();
                }

            } catch (Exception localException) {
                if (AppConfig2.debugEnabled) {
                    Log.e("LBSSQLiteOpenHelper", "error inserting data", localException);
                }
            } finally {
                database.endTransaction();
            }
        }
    }

    /**
     * Reads and writes BIN rows, which hold a file type and a file name per _id; deleteItems uses
     * loadById to get the name before the row is deleted.
     */
    private class BinaryDao {
        /**
         * Returns null when no row has this _id.
         */
        ContentField loadById(Long id) {
            Cursor cursor = database.query("BIN", null, "_id = ?", new String[]{String.valueOf(id)}, null, null, null);
            ContentField field = null;
            if (cursor.moveToFirst()) {
                // Passes _id, null, fname (column 2) and ftype (column 1); the second argument is
                // always null when loading from this table.
                field = new ContentField(cursor.getLong(0), null, cursor.getString(2), cursor.getString(1));
            }
            cursor.close();
            return field;
        }

        void save(ArrayList<ContentField> arrayList) {
            SQLiteStatement localSQLiteStatement = database.compileStatement("INSERT OR REPLACE INTO BIN(_id, ftype, fname) VALUES(?, ?, ?)");
            database.beginTransaction();
            try {
                Iterator<ContentField> localIterator = arrayList.iterator();

                for (; ; ) {
                    if (!localIterator.hasNext()) {
                        database.setTransactionSuccessful();
                        return;
                    }

                    ContentField localBinary = localIterator.next();
                    bindNullableLong(localSQLiteStatement, 1, localBinary.getId());
                    bindNullableString(localSQLiteStatement, 2, localBinary.getFieldType());
                    bindNullableString(localSQLiteStatement, 3, localBinary.getFieldName());

                    localSQLiteStatement.execute();
                }

            } catch (Exception localException) {
                if (AppConfig2.debugEnabled) {
                    Log.e("LBSSQLiteOpenHelper", "error inserting data", localException);
                }
            } finally {
                database.endTransaction();
            }
        }
    }

    /**
     * Writes OWN rows: a main contact id and an owner type per _id.
     */
    private class OwnerDao {
        void save(ArrayList<OwnerCount> arrayList) {
            SQLiteStatement localSQLiteStatement = database.compileStatement("INSERT OR REPLACE INTO OWN(_id, mainCnt, ownTyp) VALUES(?, ?, ?)");
            database.beginTransaction();
            try {
                Iterator<OwnerCount> localIterator = arrayList.iterator();

                for (; ; ) {
                    if (!localIterator.hasNext()) {
                        database.setTransactionSuccessful();
                        return;
                    }

                    OwnerCount localOwner = localIterator.next();
                    bindNullableLong(localSQLiteStatement, 1, localOwner.getId());
                    bindNullableLong(localSQLiteStatement, 2, localOwner.getMainContact());
                    bindNullableLong(localSQLiteStatement, 3, localOwner.getOwnerType());

                    localSQLiteStatement.execute();
                }

            } catch (Exception localException) {
                if (AppConfig2.debugEnabled) {
                    Log.e("LBSSQLiteOpenHelper", "error inserting data", localException);
                }
            } finally {
                database.endTransaction();
            }
        }
    }

    /**
     * Reads and writes PRP rows together with their child links in refs, where each link row holds
     * one parentid and one childid.
     */
    private class PropertyDao {

        KeyValueNode readProperty(Cursor cursor) {
            // Passes _id, key (column 2), val (column 1) and null for the children; loadById and
            // loadAll fill the children afterwards.
            return new KeyValueNode(cursor.getLong(0), cursor.getString(2), cursor.getString(1), null);
        }

        /**
         * Returns child ids in the order the query returns them, or an empty list when the
         * property has no links.
         */
        ArrayList<Long> loadChildIds(Long id) {
            Cursor cursor = database.query("refs", new String[]{"childid"}, "parentid = ?",
                    new String[]{String.valueOf(id)}, null, null, null);
            ArrayList<Long> children = new ArrayList<>();
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    children.add(cursor.getLong(0));
                    cursor.moveToNext();
                }
            }
            cursor.close();
            return children;
        }

        /**
         * Returns null when no PRP row matches; otherwise the children come from the refs rows
         * whose parentid is this id.
         */
        KeyValueNode loadById(Long id) {
            Cursor cursor = database.query("PRP", null, "_id = ?", new String[]{String.valueOf(id)}, null, null, null);
            KeyValueNode node = null;
            if (cursor.moveToFirst()) {
                node = readProperty(cursor);
            }
            cursor.close();
            // The child query runs after the PRP cursor is closed, so only one cursor is open at a
            // time.
            if (node != null) {
                node.setChildren(loadChildIds(node.getId()));
            }
            return node;
        }

        /**
         * Returns every property keyed by _id with its child ids, using one joined query instead
         * of one child query per property.
         */
        Map<Long, KeyValueNode> loadAll() {
            final long start = System.currentTimeMillis();
            if (AppConfig2.debugEnabled)
                Log.d("LBSSQLiteOpenHelper", "started reading props at" + String.valueOf(start));

            // PRP.* fills columns 0 to 2 (_id, val, key) and refs.* columns 3 to 5 (_id, parentid,
            // childid). A property with k links appears in k rows, and a property with none
            // appears in one row whose refs columns are null.
            Cursor cursor = database.rawQuery(
                    "SELECT PRP.*,refs.* FROM PRP LEFT OUTER JOIN refs ON PRP._id=refs.parentid",
                    null);
            if (AppConfig2.debugEnabled)
                Log.d("LBSSQLiteOpenHelper", "reading props; rows: " + cursor.getCount());

            // 2048 is only the initial capacity.
            Map<Long, KeyValueNode> props = new HashMap<Long, KeyValueNode>(2048);

            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    Long id = cursor.getLong(0);
                    KeyValueNode prop = props.get(id);
                    if (prop == null) {
                        prop = readProperty(cursor);
                        props.put(id, prop);
                    }
                    // Column 5 is refs.childid. Example: PRP 10 with links to 11 and 12 gives two
                    // rows, so property 10 is built once and gets children 11 and then 12.
                    if (!cursor.isNull(5))
                        prop.getChildren().add(cursor.getLong(5));
                    cursor.moveToNext();
                }
            }
            cursor.close();

            if (AppConfig2.debugEnabled)
                Log.d("LBSSQLiteOpenHelper", "finished reading props, duration " + String.valueOf(System.currentTimeMillis() - start) + ", count " + props.size());
            return props;
        }

        /**
         * For each property, in one transaction: delete its old links, insert one link per child,
         * then write or replace its PRP row. Unlike the other save methods, this one marks success
         * after the loop, with the same logging and rollback on failure.
         */
        void save(ArrayList<KeyValueNode> arrayList) {
            SQLiteStatement localSQLiteStatement1 = database.compileStatement("INSERT OR REPLACE INTO PRP(_id, val, key) VALUES(?, ?, ?)");
            // A plain INSERT with an autoincrement _id never replaces a row, so a property's
            // existing links are removed before its links are written again.
            SQLiteStatement localSQLiteStatement2 = database.compileStatement("INSERT INTO refs(parentid, childid) VALUES(?, ?)");
            SQLiteStatement localSQLiteStatement3 = database.compileStatement("DELETE FROM refs WHERE parentid=?");
            database.beginTransaction();
            try {
                // Duplicate child ids in one property's list produce duplicate link rows, since
                // refs has no unique constraint on parentid and childid.
                for (KeyValueNode prop : arrayList) {
                    // A null id binds NULL, and parentid=NULL matches no row, so no links are
                    // deleted for it.
                    bindNullableLong(localSQLiteStatement3, 1, prop.getId());
                    localSQLiteStatement3.execute();
                    for (Long child : prop.getChildren()) {
                        bindNullableLong(localSQLiteStatement2, 1, prop.getId());
                        bindNullableLong(localSQLiteStatement2, 2, child);
                        localSQLiteStatement2.execute();
                    }
                    bindNullableLong(localSQLiteStatement1, 1, prop.getId());
                    bindNullableString(localSQLiteStatement1, 2, prop.getVal());
                    bindNullableString(localSQLiteStatement1, 3, prop.getKey());
                    localSQLiteStatement1.execute();
                }
                database.setTransactionSuccessful();
            } catch (Exception localException) {
                if (AppConfig2.debugEnabled) {
                    Log.e("LBSSQLiteOpenHelper", "error inserting data", localException);
                }
            } finally {
                database.endTransaction();
            }

        }
    }

    /**
     * Reads and writes ADR rows.
     */
    private class AddressDao {
        Address loadById(Long id) {
            Cursor cursor = database.query("ADR", null, "_id = ?", new String[]{String.valueOf(id)}, null, null, null);
            Address address = null;
            if (cursor.moveToFirst()) {
                // Passes _id, city, cntr, notes, number, post and street, read from columns 0, 6,
                // 1, 5, 4, 2 and 3.
                address = new Address(cursor.getLong(0), cursor.getString(6), cursor.getLong(1),
                        cursor.getString(5), cursor.getString(4), cursor.getString(2),
                        cursor.getString(3));
            }
            cursor.close();
            return address;
        }

        /**
         * The raw Iterator below needs a cast on each item; the columns bind in schema order.
         */
        void save(ArrayList<Address> arrayList) {
            SQLiteStatement localSQLiteStatement = database.compileStatement("INSERT OR REPLACE INTO ADR(_id, cntr, post, street, number, notes, city) VALUES(?, ?, ?, ?, ?, ?, ?)");
            database.beginTransaction();
            try {
                Iterator localIterator = arrayList.iterator();

                for (; ; ) {
                    if (!localIterator.hasNext()) {
                        database.setTransactionSuccessful();
                        return;
                    }

                    Address localAddress = (Address) localIterator.next();
                    bindNullableLong(localSQLiteStatement, 1, localAddress.getId());
                    bindNullableLong(localSQLiteStatement, 2, localAddress.getCountryId());
                    bindNullableString(localSQLiteStatement, 3, localAddress.getPostalCode());
                    bindNullableString(localSQLiteStatement, 4, localAddress.getStreet());
                    bindNullableString(localSQLiteStatement, 5, localAddress.getNumber());
                    bindNullableString(localSQLiteStatement, 6, localAddress.getNotes());
                    bindNullableString(localSQLiteStatement, 7, localAddress.getCity());

                    localSQLiteStatement.execute();
                }

            } catch (Exception localException) {
                if (AppConfig2.debugEnabled) {
                    Log.e("LBSSQLiteOpenHelper", "error inserting data", localException);
                }
            } finally {
                database.endTransaction();
            }
        }
    }

    /**
     * Reads and writes IND rows, each linking a prop id to a place by both its eoi and geo ids.
     */
    private class IndicatorDao {
        EoiGeoProp readIndicator(Cursor cursor, int offset) {
            // Reads _id, geo, prop and eoi from offset to offset+3 and passes them as _id, eoi,
            // geo, prop; readPois uses offset 7.
            return new EoiGeoProp(cursor.getLong(offset), cursor.getLong(offset + 3),
                    cursor.getLong(offset + 1), cursor.getLong(offset + 2));
        }

        void save(ArrayList<EoiGeoProp> arrayList) {
            SQLiteStatement localSQLiteStatement = database.compileStatement("INSERT OR REPLACE INTO IND(_id, geo, prop, eoi) VALUES(?, ?, ?, ?)");
            database.beginTransaction();
            try {
                Iterator<EoiGeoProp> localIterator = arrayList.iterator();

                for (; ; ) {
                    if (!localIterator.hasNext()) {
                        database.setTransactionSuccessful();
                        return;
                    }

                    EoiGeoProp localIndicator = localIterator.next();
                    bindNullableLong(localSQLiteStatement, 1, localIndicator.getId());
                    bindNullableLong(localSQLiteStatement, 2, localIndicator.getGeo());
                    bindNullableLong(localSQLiteStatement, 3, localIndicator.getProp());
                    bindNullableLong(localSQLiteStatement, 4, localIndicator.getEoi());

                    localSQLiteStatement.execute();
                }

            } catch (Exception localException) {
                if (AppConfig2.debugEnabled) {
                    Log.e("LBSSQLiteOpenHelper", "error inserting data", localException);
                }
            } finally {
                database.endTransaction();
            }
        }
    }

    /**
     * Reads and writes GEO rows, storing each coordinate as a SQLite real.
     */
    private class GeoDao {
        Coordinates readGeo(Cursor cursor) {
            return readGeoAt(cursor, 0);
        }

        Coordinates readGeoAt(Cursor cursor, int offset) {
            // Passes _id, lat (offset+2) and lon (offset+1). BigDecimal.valueOf uses the double's
            // shortest string form, so a stored 45.8 comes back as 45.8 and not as its full binary
            // expansion.
            return new Coordinates(cursor.getLong(offset),
                    BigDecimal.valueOf(cursor.getDouble(offset + 2)),
                    BigDecimal.valueOf(cursor.getDouble(offset + 1)));
        }

        /**
         * Returns null when no GEO row has this _id.
         */
        Coordinates loadById(Long id) {
            Coordinates coordinates = null;
            Cursor cursor = database.query("GEO", null, "_id = ?", new String[]{String.valueOf(id)}, null, null, null);
            if (cursor.moveToFirst()) {
                coordinates = readGeo(cursor);
            }
            cursor.close();
            return coordinates;
        }

        void save(ArrayList<Coordinates> arrayList) {
            SQLiteStatement localSQLiteStatement = database.compileStatement("INSERT OR REPLACE INTO GEO(_id, lon, lat) VALUES(?, ?, ?)");
            database.beginTransaction();
            try {
                Iterator<Coordinates> localIterator = arrayList.iterator();

                for (; ; ) {
                    if (!localIterator.hasNext()) {
                        database.setTransactionSuccessful();
                        return;
                    }

                    Coordinates localCoordinates = localIterator.next();
                    bindNullableLong(localSQLiteStatement, 1, localCoordinates.getId());
                    // The BigDecimal values are stored as doubles, so digits beyond double
                    // precision are lost on write.
                    bindNullableDouble(localSQLiteStatement, 2, localCoordinates.getLon().doubleValue());
                    bindNullableDouble(localSQLiteStatement, 3, localCoordinates.getLat().doubleValue());

                    localSQLiteStatement.execute();
                }

            } catch (Exception localException) {
                if (AppConfig2.debugEnabled) {
                    Log.e("LBSSQLiteOpenHelper", "error inserting data", localException);
                }
            } finally {
                database.endTransaction();
            }
        }
    }

    /**
     * Reads and writes TYP rows, which hold a name and a det text per _id.
     */
    private class TypeDao {
        NamedDetail loadById(Long id) {
            Cursor cursor = database.query("TYP", null, "_id = ?", new String[]{String.valueOf(id)}, null, null, null);
            NamedDetail type = null;
            if (cursor.moveToFirst()) {
                // Passes _id, name (column 2) and det (column 1).
                type = new NamedDetail(cursor.getLong(0), cursor.getString(2), cursor.getString(1));
            }
            cursor.close();
            return type;
        }

        void save(ArrayList<NamedDetail> arrayList) {
            SQLiteStatement localSQLiteStatement = database.compileStatement("INSERT OR REPLACE INTO TYP(_id, det, name) VALUES(?, ?, ?)");
            database.beginTransaction();
            try {
                Iterator<NamedDetail> localIterator = arrayList.iterator();

                for (; ; ) {
                    if (!localIterator.hasNext()) {
                        database.setTransactionSuccessful();
                        return;
                    }

                    NamedDetail localType = localIterator.next();
                    bindNullableLong(localSQLiteStatement, 1, localType.getId());
                    bindNullableString(localSQLiteStatement, 2, localType.getDet());
                    bindNullableString(localSQLiteStatement, 3, localType.getName());

                    localSQLiteStatement.execute();
                }

            } catch (Exception localException) {
                if (AppConfig2.debugEnabled) {
                    Log.e("LBSSQLiteOpenHelper", "error inserting data", localException);
                }
            } finally {
                database.endTransaction();
            }

        }

    }

}
