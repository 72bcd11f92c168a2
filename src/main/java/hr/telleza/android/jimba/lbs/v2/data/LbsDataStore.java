/*
 * Keeps the in-memory snapshot of location data, a Poi list plus a property map, and refreshes it
 * from a sync payload. DataLoader runs on a loader background thread and builds a DataUpdater,
 * which first writes an incoming SyncData into LbsDatabase and the lbs files directory, then
 * rereads all Pois and properties and publishes a new LbsDataStore as the static instance. Reads
 * and writes lock on the LbsDataStore class so a reader waits out a sync in progress. The applied
 * snapshot id is saved in the client's preferences under a client-prefixed key that readSnapshotId
 * reads back.
 */
package hr.telleza.android.jimba.lbs.v2.data;

import android.content.Context;
import android.util.Log;

import hr.telleza.android.AppConfig2;
import hr.telleza.android.jimba.lbs.v2.LbsContext;
import hr.fenlevik.mobile.smap.services.lbs.client.android.data.Address;
import hr.fenlevik.mobile.smap.services.lbs.client.android.data.ContentField;
import hr.fenlevik.mobile.smap.services.lbs.client.android.data.Coordinates;
import hr.fenlevik.mobile.smap.services.lbs.client.android.data.KeyValueNode;
import hr.fenlevik.mobile.smap.services.lbs.client.android.data.NamedDetail;
import hr.fenlevik.mobile.smap.services.lbs.client.android.data.SyncData;

import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class LbsDataStore {
    /**
     * Replaced by loadData with a freshly built store on each load; Poi, PoiRecord and
     * PropertyLookup reach it through getInstance.
     */
    protected static LbsDataStore instance;
    protected List items;
    protected final File directory;
    /**
     * Property nodes keyed by Long id, used by PropertyLookup to match keys without a database
     * read.
     */
    public Map poiById;
    public LbsDatabase database;

    protected LbsDataStore(List items, File directory, LbsDatabase database, Map poiById) {
        this.items = items;
        this.directory = directory;
        this.database = database;
        this.poiById = poiById;
    }

    public static LbsDataStore getInstance() {
        return instance;
    }

    /**
     * Each accessor locks on the class, the same monitor writeData and loadData hold, so a lookup
     * waits for any sync in progress.
     */
    public Address getRecord(long recordId) {
        synchronized (LbsDataStore.class) {
            return database.getAddress(recordId);
        }
    }

    /**
     * Looks up Coordinates via database.getGeo; Poi.getLocation passes a geo id here.
     */
    public Coordinates getCategory(long categoryId) {
        synchronized (LbsDataStore.class) {
            return database.getGeo(categoryId);
        }
    }

    /**
     * Returns the field itself, not a copy; when loadData ran with force it is ordered by
     * latitude.
     */
    public List getItems() {
        return items;
    }

    /**
     * Package-private so PropertyLookup can resolve property ids against the loaded map.
     */
    Map getPoiById() {
        return poiById;
    }

    public KeyValueNode getDetails(long detailsId) {
        synchronized (LbsDataStore.class) {
            return database.getProperty(detailsId);
        }
    }

    public NamedDetail getMetadata(long metadataId) {
        synchronized (LbsDataStore.class) {
            return database.getType(metadataId);
        }
    }

    /**
     * Loader that runs one sync-and-reload per load and caches the outcome.
     */
    public static class DataLoader extends androidx.loader.content.AsyncTaskLoader<Object> {
        private LbsContext session;
        private SyncData request;
        private boolean forceRefresh;
        private Poi.PoiFactory poiFactory;

        /**
         * Cached outcome: Boolean.TRUE on success, the Exception from syncData on failure, null
         * when nothing is cached.
         */
        private Object result;

        public DataLoader(Context ctx, SyncData request, LbsContext session, Poi.PoiFactory poiFactory) {
            // Defaults forceRefresh to true, so loaded Pois are sorted and re-indexed.
            this(ctx, request, session, poiFactory, true);
        }

        public DataLoader(Context ctx, SyncData request, LbsContext session, Poi.PoiFactory poiFactory, boolean forceRefresh) {
            super(ctx);
            this.request = request;
            this.session = session;
            this.poiFactory = poiFactory;
            this.forceRefresh = forceRefresh;
        }

        @Override
        public Object loadInBackground() {
            // request may be null, in which case nothing is written and the store is only
            // reloaded.
            result = new DataUpdater(getContext(), session, poiFactory).syncData(request, forceRefresh);
            // syncData returns null on success; Boolean.TRUE replaces it so a finished load is
            // cached as non-null and onStartLoading redelivers it instead of loading again.
            if (result == null) {
                result = Boolean.TRUE;
            }
            return result;
        }

        @Override
        public void onCanceled(Object syncResult) {
            // Dropping the cached result makes the next start run a fresh load.
            result = null;
            super.onCanceled(syncResult);
        }

        /**
         * A cached result is delivered again through deliverResult. Only when there is none is
         * forceLoad called.
         */
        @Override
        protected void onStartLoading() {
            super.onStartLoading();

            if (result != null) {
                deliverResult(result);
            } else {
                forceLoad();
            }
        }

        @Override
        public void reset() {
            // Cleared before super.reset so a restarted loader loads again rather than
            // redelivering an old result.
            result = null;

            super.reset();
        }

    }

    /**
     * Applies one SyncData to the database and files, then rebuilds the store; as FileNameConsumer
     * it deletes files named by deleted rows, and as Comparator it orders Pois by latitude.
     */
    private static class DataUpdater implements LbsDatabase.FileNameConsumer, Comparator {
        File lbsDirectory;
        LbsDatabase database;
        LbsContext clientContext;
        Poi.PoiFactory poiFactory;

        DataUpdater(Context context, LbsContext clientContext, Poi.PoiFactory poiFactory) {
            this.clientContext = clientContext;
            // Binary files live in the lbs subfolder of the app's internal files directory.
            lbsDirectory = new File(context.getFilesDir(), "lbs");
            // A new LbsDatabase per updater, opened for this client id.
            database = new LbsDatabase(context.getApplicationContext(), clientContext.getClientId());
            // A null factory falls back to DefaultPoiFactory, which builds plain Poi objects.
            if (poiFactory == null) {
                this.poiFactory = new Poi.DefaultPoiFactory();
            } else {
                this.poiFactory = poiFactory;
            }
        }

        /**
         * Receives file names from database.deleteItems, which gets this updater as its consumer;
         * a rejected name is only logged, never thrown.
         */
        public void accept(String fileName) {
            try {
                File binaryFile = resolveInDirectory(fileName);
                binaryFile.delete();
            } catch (IOException e) {
                if (AppConfig2.debugEnabled) {
                    Log.e("LBSData", "Error deleting lbs file", e);
                }
            }
        }

        private File resolveInDirectory(String fileName) throws IOException {
            // Canonical paths resolve dot segments, so with base /f/lbs the name ../x becomes /f/x
            // and is rejected; the separator suffix also rejects the base itself and a sibling
            // such as /f/lbs2.
            File base = lbsDirectory.getCanonicalFile();
            File file = new File(base, fileName).getCanonicalFile();
            if (!file.getPath().startsWith(base.getPath() + File.separator)) {
                throw new IOException("Invalid file name: " + fileName);
            }
            return file;
        }

        void prepare() {
        }

        public int compare(Object o1, Object o2) {
            return compareByLocation((Poi) o1, (Poi) o2);
        }

        /**
         * Ascending by latitude; Double.compare returns 0 for equal values, and Collections.sort
         * is stable, so ties keep their read order.
         */
        public int compareByLocation(Poi p1, Poi p2) {
            return Double.compare(p1.getLocation().getLatitude(), p2.getLocation().getLatitude());
        }

        /**
         * Removes only plain files directly inside the directory; subfolders stay, and nothing
         * happens if the path is not a directory.
         */
        void deleteFiles(File directory) {
            if (directory.isDirectory()) {
                for (File f : directory.listFiles()) {
                    if (!f.isDirectory()) {
                        if (AppConfig2.debugEnabled) {
                            Log.d("LBSData", "deleting: " + f.getName());
                        }
                        f.delete();
                    }
                }
            }
        }

        /**
         * Removes the file recorded for this binary id before it is rewritten; any exception, from
         * the lookup or a rejected name, is swallowed so writing continues.
         */
        void deleteBinFile(long binDescId) {
            try {
                ContentField binDesc = database.getBinary(binDescId);
                if (binDesc.getFieldName() != null) {
                    resolveInDirectory(binDesc.getFieldName()).delete();
                }
            } catch (Exception e) {
            }
        }

        void applyDeletions(boolean isFullSet, ArrayList delIds) {
            // A full set wipes all rows and all lbs files before new data is saved; otherwise only
            // listed ids are deleted, and a null or empty list does nothing.
            if (isFullSet) {
                // drop database
                if (AppConfig2.debugEnabled) {
                    Log.d("LBSData", "clearing database");
                }
                database.clearAll();
                deleteFiles(lbsDirectory);
            } else if (delIds != null && delIds.size() > 0) {
                database.deleteItems(delIds, this);
            }
        }

        /**
         * force sorts Pois by latitude and renumbers sortIndex from 0; without it the order and
         * indices from readPois are kept.
         */
        void loadData(boolean force) {
            long loadTime = System.currentTimeMillis();
            synchronized (LbsDataStore.class) {
                Map poiById = database.getAllProperties();
                ArrayList items = database.readPois(poiFactory);
                long sortTime = System.currentTimeMillis();
                if (force) {
                    // E.g. latitudes 45.8, 43.5, 44.1 sort to 43.5, 44.1, 45.8 with sortIndex 0,
                    // 1, 2.
                    Collections.sort(items, this);
                    for (int i = 0; i < items.size(); i++) {
                        ((Poi) items.get(i)).setSortIndex(i);
                    }
                    if (AppConfig2.debugEnabled) {
                        Log.d("LBSData", "sort time: " + (System.currentTimeMillis() - sortTime) + " ms");
                    }
                }

                // don't change old instance, create new
                instance = new LbsDataStore(items, lbsDirectory, database, poiById);
            }
            if (AppConfig2.debugEnabled) {
                Log.d("LBSData", "lbs data read duration: " + (System.currentTimeMillis() - loadTime) + " ms");
            }
        }

        /**
         * All database and file changes run under the class lock; the snapshot id is stored only
         * after them, so any exception leaves the old id in place.
         */
        void writeData(SyncData syncResult) throws IOException {
            long writeTime = System.currentTimeMillis();
            synchronized (LbsDataStore.class) {
                boolean isFullSet = syncResult.getFullSet();
                // Deletions run first so a full set clears old rows and files before new ones
                // arrive.
                applyDeletions(isFullSet, syncResult.getDels());
                database.saveOwners(syncResult.getOwns());
                writeBinaryFiles(syncResult);
                database.saveIndicators(syncResult.getIprop());
                database.saveGeos(syncResult.getGeos());
                database.saveCountries(syncResult.getCntr());
                database.saveShares(syncResult.getSprop());
                database.saveContacts(syncResult.getCnts());
                database.saveAddresses(syncResult.getAddrs());
                database.saveTypes(syncResult.getTypes());
                database.saveEogs(syncResult.getEoigeo());
                database.saveEois(syncResult.getEois());
                database.saveProperties(syncResult.getProps());
            }
            long snapshotId = syncResult.getSnapshotId();
            // Key is client id plus PREF_SNAPSHOT_ID, the same key readSnapshotId reads; commit
            // writes synchronously on this background thread.
            clientContext.getPreferences().edit().putLong(clientContext.getClientId() + "PREF_SNAPSHOT_ID", snapshotId).commit();
            if (AppConfig2.debugEnabled) {
                Log.d("LBSData", "lbs data write duration: " + (System.currentTimeMillis() - writeTime) + " ms");
            }
        }

        void writeBinaryFiles(SyncData syncResult) throws IOException {
            // Each entry's content is either a path to an existing file, moved into the lbs
            // directory under the field name, or a list of bytes written there.
            ArrayList<ContentField> binDescList = syncResult.getBins();
            for (ContentField binDesc : binDescList) {
                if (AppConfig2.debugEnabled) {
                    Log.d("LBSData", "writing BinDesc: " + binDesc.getId());
                }
                // The file previously recorded for this id is removed first, so an entry whose
                // name changed leaves no old file behind.
                deleteBinFile(binDesc.getId());
                Object value = binDesc.getContent();
                if (value instanceof String) {
                    //it is a filename
                    if (!(new File((String) value)).renameTo(resolveInDirectory(binDesc.getFieldName()))) {
                        throw new IOException("Could not move lbs file: " + binDesc.getFieldName());
                    }
                } else if (value instanceof ArrayList) {
                    ArrayList<Byte> byteList = (ArrayList<Byte>) value;
                    File targetFile = resolveInDirectory(binDesc.getFieldName());
                    DataOutputStream dataOutputStream = new DataOutputStream(new FileOutputStream(new File(lbsDirectory, "BIN" + binDesc.getId())));
                    try {
                        // Bytes go out one at a time through the buffer; the finally blocks close
                        // both streams even if a write fails.
                        BufferedOutputStream bufferedOutputStream = new BufferedOutputStream(new FileOutputStream(targetFile));
                        try {
                            for (Byte value2 : byteList) {
                                bufferedOutputStream.write(value2);
                            }
                        } finally {
                            bufferedOutputStream.close();
                        }
                    } finally {
                        dataOutputStream.close();
                    }
                }
            }
            // Rows for the binaries are saved only after every file was placed.
            database.saveBinaries(binDescList);
        }

        /**
         * Returns null on success or the first exception; a failed write returns before loading,
         * so the previously published instance stays.
         */
        Exception syncData(SyncData syncResult, boolean forceRefresh) {
            prepare();
            if (syncResult != null) {
                try {
                    writeData(syncResult);
                } catch (Exception e) {
                    if (AppConfig2.debugEnabled) {
                        Log.e("LBSData", "Error writing lbs data", e);
                    }
                    return e;
                }
            }
            try {
                loadData(forceRefresh);
            } catch (Exception e) {
                if (AppConfig2.debugEnabled) {
                    Log.e("LBSData", "Error reading lbs data", e);
                }
                return e;
            }
            return null;
        }
    }

    /**
     * Returns -1 when no snapshot id has been saved for this client.
     */
    public static long readSnapshotId(LbsContext context) {
        return context.getPreferences().getLong(context.getClientId() + "PREF_SNAPSHOT_ID", -1);
    }

}
