/*
 * Runs a database update on one background thread that start creates. It fetches a JSON index from
 * the base URL plus licTxt plus "/db.json", and requestInitParams sends it with the path params to
 * the core. In check-only mode it stops there and reports the core's reply. Otherwise it downloads
 * the file named in that reply into dataDir/temp, checks its SHA-256 and copies it to
 * dataDir/update/db.dat. A URL and hash kept in SharedPreferences let a later run resume an
 * interrupted file with a Range request, and results and progress reach the listener through
 * notifyResult and notifyProgress.
 */
package com.ralnevio.documentreader.api;

import android.content.Context;
import android.content.SharedPreferences;

import com.ralnevio.common.utils.FileUtils;
import com.ralnevio.documentreader.api.completions.model.Progress;
import com.ralnevio.documentreader.api.errors.DocumentReaderException;
import com.ralnevio.documentreader.api.internal.params.PathParams;
import com.ralnevio.documentreader.api.internal.utils.ImageUtils2;
import com.ralnevio.documentreader.api.internal.utils.JsonUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

/**
 * A class to download the database with support for automatic resuming of the downloading process.
 */
class DbDownloader {
    /**
     * Root folder for the temp and update subfolders, also passed to PathParams in
     * requestInitParams.
     */
    private final String dataDir;
    /**
     * Only passed to PathParams with dataDir; the builder fills it from its external path.
     */
    private final String regionCode;
    /**
     * When true, downloadDatabase reports the core's reply to the index and returns before any
     * file is created or downloaded.
     */
    private final boolean checkOnly;

    /**
     * The key for the URL of the download in progress; a run resumes only if both this and the
     * hash key match the new index.
     */
    private final String lastUrlKey = "lastUrl";
    private final String lastHashKey = "lastHash";

    private final String prefsName = "downloadUtilSharedPrefs";

    /**
     * The last progress sent to the listener; notifyProgress compares percentages against it to
     * drop repeats, and it is never reset.
     */
    Progress lastProgress = null;

    public DbDownloader(String dataDir, String regionCode, boolean checkOnly) {
        this.dataDir = dataDir;
        this.regionCode = regionCode;
        this.checkOnly = checkOnly;
    }

    /**
     * A listener to handle the results of downloading process.
     */
    public interface DownloadListener {
        /**
         * The method is called every time the download progress is changed.
         * @param progress Represents the process of downloading.
         */
        void onProgress(Progress progress);

        /**
         * The method is called after the database is downloaded.
         * @param success `true` if the database is loaded without errors, otherwise `false`.
         * @param error If the result is not successful, gets an instance of {@link com.ralnevio.documentreader.api.errors.DocumentReaderException}. <code>null</code> otherwise.
         */
        void onResult(boolean success, String message, DocumentReaderException error);
    }

    /**
     * build passes filesPath as dataDir and externalPath as regionCode; checkOnly is never
     * assigned here, so it is false in every downloader built this way.
     */
    public static class Builder {
        private String filesPath;
        private String externalPath;
        private boolean checkOnly;

        /**
         * Instantiate the downloader with provided parameters
         * @return An instance of {@link DbDownloader}.
         */
        public DbDownloader build() {
            return new DbDownloader(filesPath, externalPath, checkOnly);
        }

        public Builder setFilesPath(String filesPath) {
            this.filesPath = filesPath;
            return this;
        }

        public Builder setExternalPath(String externalPath) {
            this.externalPath = externalPath;
            return this;
        }
    }

    /**
     * Reports success or failure through notifySuccess or notifyError on each path, and the
     * listener is called on the executor thread, not the main thread.
     */
    private void downloadDatabase(final Context context, String licTxt, final DownloadListener downloadListener) {
        final SharedPreferences sharedPreferences = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);

        int length;
        byte[] data = new byte[1024];

        InputStream inputStream = null;
        FileOutputStream outputStream = null;
        HttpURLConnection indexConnection = null;
        HttpURLConnection downloadConnection = null;
        BufferedReader reader = null;

        // The index URL is the base URL resource, then licTxt, then "/db.json".
        String urlIndex = context.getString(R.string.rdr_db_base_url) + licTxt + "/db.json";
        String filePath;

        filePath = "db.dat";
        // The partial download is kept as "db.dat_unfinished" so it never takes the final name
        // until its hash is checked.
        String filePathTemp = filePath + "_unfinished";

        // Both values are null on a first run or after a run that reached the hash check, since
        // they are removed there.
        String savedUrl = sharedPreferences.getString(lastUrlKey, null);
        String savedHash = sharedPreferences.getString(lastHashKey, null);

        try {
            //connect
            indexConnection = (HttpURLConnection) new URL(urlIndex).openConnection();
            // Any index response other than 200 skips all the work and reports error 7.
            if (indexConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                reader = new BufferedReader(new InputStreamReader(indexConnection.getInputStream()));
                StringBuilder sb = new StringBuilder();
                String line;

                // Lines are joined with no separator; JSON cannot hold a raw line break inside a
                // string, so the text still parses.
                while ((line = reader.readLine()) != null) {
                    // Append all the json data into the StringBuilder
                    sb.append(line);
                }

                // Null when the index is not valid JSON, otherwise whatever the core returns for
                // the request.
                String strInitParams = requestInitParams(sb.toString());

                // downloadDbJson defaults to true, so a missing flag or an empty reply still
                // reports the raw reply string as the message; only an explicit false reports a
                // null message.
                if (checkOnly) {
                    boolean downloadDbJson = true;

                    if (strInitParams != null && !strInitParams.isEmpty()) {
                        JSONObject initParams = new JSONObject(strInitParams);

                        if (initParams.has("downloadDbJson")) {
                            downloadDbJson = initParams.optBoolean("downloadDbJson");
                        }
                    }

                    if (downloadDbJson) {
                        notifySuccess(strInitParams, downloadListener);
                    } else {
                        notifySuccess(null, downloadListener);
                    }

                    return;
                }

                // The size of a leftover partial file is the offset a resume starts from, or 0
                // when there is none.
                File temp = new File(dataDir + "/temp/", filePathTemp);
                long temporaryLength = 0;
                if (temp.exists()) {
                    temporaryLength = temp.length();
                }
                // The temp folder must exist before FileOutputStream opens the file inside it.
                new File(dataDir + "/temp/").mkdirs();

                String downloadUrl;
                String correctHash;

                // With empty or null params the listener gets an error.
                if (strInitParams != null && !strInitParams.isEmpty()) {
                    JSONObject initParams = new JSONObject(strInitParams);

                    boolean downloadDbJson = true;

                    if (initParams.has("downloadDbJson")) {
                        downloadDbJson = initParams.optBoolean("downloadDbJson");
                    }

                    // An explicit false means the database needs no download, so the run ends with
                    // "Database is ready" and leaves the temp file and saved keys as they are.
                    if (downloadDbJson) {
                        downloadUrl = initParams.optString("url");
                        correctHash = initParams.optString("hash_sha");
                    } else {
                        String message = "Database is ready";
                        notifySuccess(message, downloadListener);

                        return;
                    }
                } else {
                    // no database description, nothing to download
                    notifyError(new DocumentReaderException(7, "Couldn't find any database description for this ID"), downloadListener);
                    return;
                }

                // openConnection does not connect yet, so the Range header below can still be
                // added before connect.
                downloadConnection = (HttpURLConnection) new URL(downloadUrl).openConnection();

                // Resumes only when both URL and hash equal the saved pair; for example, a
                // 5000-byte partial with a matching pair sends "bytes=5000-".
                if (downloadUrl.equals(savedUrl) && correctHash.equals(savedHash)) {
                    DocumentReader.getInstance().logger.log("Continuing unfinished download from " + temporaryLength + " bytes");
                    downloadConnection.setRequestProperty("Range", "bytes=" + temporaryLength + "-");
                } else {
                    // The new pair is saved before downloading so an interrupted run can resume it
                    // next time, and the stale partial is removed because it belongs to another
                    // file.
                    sharedPreferences.edit().putString(lastUrlKey, downloadUrl).putString(lastHashKey, correctHash).apply();

                    if (temp.exists()) temp.delete(); //clean interrupted

                    temporaryLength = 0;
                }

                downloadConnection.connect();

                int responseCode = downloadConnection.getResponseCode();
                if (responseCode == HttpURLConnection.HTTP_OK && temporaryLength > 0) {
                    // The server ignored the Range header and sends the whole file.
                    temp.delete();
                    temporaryLength = 0;
                }

                // On a 206 reply this is the size of the remaining part, so the total shown is
                // this plus the bytes already on disk.
                int fileLength = downloadConnection.getContentLength();

                // download the file
                outputStream = new FileOutputStream(temp, temp.exists());
                // 416 means the partial file already holds every byte, so nothing is read.
                inputStream = responseCode == 416 ? null : downloadConnection.getInputStream();

                // Starting from the offset makes progress count the resumed bytes: with 5000 on
                // disk and 95000 sent, it runs from 5000 up to 100000.
                double total = temporaryLength;
                // read returns -1 at end of stream, which ends the loop; a 416 reply skips it
                // entirely.
                while (inputStream != null && (length = inputStream.read(data)) > 0) {
                    total += length;

                    notifyProgress((int) (total), (int) ((fileLength + temporaryLength)), downloadListener);

                    outputStream.write(data, 0, length);
                }

                DocumentReader.getInstance().logger.log("Download completed, checking hash");

                // The hash covers the whole temp file, resumed bytes included, so a bad partial
                // from an earlier run ends in error 9.
                if (ImageUtils2.checkSha256(temp, correctHash)) {
                    DocumentReader.getInstance().logger.log("Hash check completed, writing to final file");

                    new File(dataDir + "/update/").mkdirs();
                    File newFile = new File(dataDir + "/update/" + filePath);
                    FileUtils.copyFile(temp, newFile);
                    notifySuccess(null, downloadListener);
                } else {
                    DocumentReaderException error = new DocumentReaderException(9, "Error during downloading database, incorrect checksum value");
                    notifyError(error, downloadListener);
                }

                // The temp file and saved pair are dropped after either hash result, so the next
                // run starts from zero; an exception skips this and leaves them for a resume.
                temp.delete();
                sharedPreferences.edit().remove(lastUrlKey).remove(lastHashKey).apply();
            } else {
                String fatalError = "Couldn't find any database description for this ID";
                DocumentReaderException error = new DocumentReaderException(7, fatalError);
                notifyError(error, downloadListener);
            }
        } catch (Exception e) {
            DocumentReader.getInstance().logger.logException(e);

            // Any failure, including JSON, network and file errors, is reported as error 5 with
            // the exception's message.
            DocumentReaderException error = new DocumentReaderException(5, e.getMessage());
            notifyError(error, downloadListener);
        } finally {
            // Runs on every exit, including the early returns in check-only mode and when no
            // download is needed.
            if (indexConnection != null) {
                indexConnection.disconnect();
            }

            if (downloadConnection != null) {
                downloadConnection.disconnect();
            }

            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    DocumentReader.getInstance().logger.logException(e);
                }
            }

            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    DocumentReader.getInstance().logger.logException(e);
                }
            }

            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    DocumentReader.getInstance().logger.logException(e);
                }
            }
        }
    }

    /**
     * Adds the path params as "initParam" to the parsed index and passes the whole JSON to the
     * core as command 12109, returning the core's reply.
     */
    private String requestInitParams(String stJson) {
        JSONObject json;

        try {
            json = new JSONObject(stJson);
        } catch (Exception ex) {
            DocumentReader.getInstance().logger.logError(ex);
            return null;
        }

        PathParams params = new PathParams(regionCode, dataDir);

        JsonUtils.putJsonOrString(json, "initParam", params.toJson());

        return CoreWrapper.getInstance().processCommand(12109, null, json.toString());
    }

    void notifyError(DocumentReaderException exception, DownloadListener downloadListener) {
        notifyResult(false, null, exception, downloadListener);
    }

    void notifySuccess(String message, DownloadListener downloadListener) {
        notifyResult(true, message, null, downloadListener);
    }

    /**
     * Logs every result, then calls the listener only when one was given.
     */
    void notifyResult(boolean success, String message, DocumentReaderException exception, DownloadListener downloadListener) {
        DocumentReader.getInstance().logger.log("DbDownloadComplete: " + success + " " + message);

        if (downloadListener != null) {
            downloadListener.onResult(success, message, exception);
        }
    }

    /**
     * The first call always reports; later calls report only when the percentage differs from the
     * last one sent, and nothing is tracked without a listener.
     */
    void notifyProgress(int progress, int totalBytes, DownloadListener downloadListener) {
        if (downloadListener != null) {
            Progress p = new Progress(progress, totalBytes);

            if (lastProgress == null || lastProgress.getPercent() != p.getPercent()) {
                lastProgress = p;
                downloadListener.onProgress(p);
            }
        }
    }

    /**
     * Once set it is never cleared, so start runs the download at most once per DbDownloader;
     * later calls return at once.
     */
    private ExecutorService executor;

    /**
     * Attempt to start a downloading process.
     * @param context The application context for resuming downloading.
     * @param licTxt The identifier of the database description to download.
     * @param downloadListener The {@link DownloadListener} result listener.
     */
    public void start(final Context context, final String licTxt, final DownloadListener downloadListener) {
        if (executor != null) return;
        executor = Executors.newSingleThreadExecutor();

        executor.execute(() -> downloadDatabase(context, licTxt, downloadListener));
        // shutdown still lets the queued download finish but accepts no more tasks, so the thread
        // ends when the download is done.
        executor.shutdown();
    }
}
