/*
 * Keeps a copy of the bundled assets under the app's files directory in sync with the packaged
 * ones, one subdirectory per type. Each type ships an assets.sha1 list of "hash path" lines.
 * copyAssets compares the SHA-1 of that list with the SHA-1 of the copied list. When they differ,
 * or no copy exists, checkRemoveAndCopy copies new and changed files, deletes stale ones, and then
 * replaces the copied list. A null Context makes reads use testAssets and writes use /tmp/.
 */
package com.welnolin.idcheckio.sdk.utils

import android.content.Context
import androidx.core.content.ContextCompat
import com.welnolin.idcheckio.sdk.bean.EnumLogLevel
import com.welnolin.idcheckio.sdk.component.Idcheckio
import com.welnolin.idcheckio.sdk.service.log.LoggingService
import java.io.BufferedReader
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.FileReader
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import org.apache.commons.io.IOUtils

private const val TAG = "ResourcesUtilsKt"
internal val ASSETS_DIR = "idcheckiosdk"
internal val AXTDOCPROCESS_DIR = "axtdocprocess"
internal val REIKI_DIR = "reiki"
internal val HASH_FILE = "assets.sha1"
internal val ASSETS_PREFIX = "src/main/assets/"
  var testAssets = "src/test/assets"

/**
 * The copied assets.sha1 marks a type as installed, so a missing one triggers a full copy and a
 * present one triggers a hash comparison.
 */
fun copyAssets(path: String, context: Context?) {
    LoggingService.writeLog(TAG, "Starting assets copy", EnumLogLevel.INFO)
    if(directoryExists(path, context)) {
        LoggingService.writeLog(TAG, "Files directory already exists, looking for update ...", EnumLogLevel.INFO)
        if(!checkSha1(path, context)) {
            LoggingService.writeLog(TAG, "Both sha1 are not equals, reading files.", EnumLogLevel.INFO)
            checkRemoveAndCopy(path, context)
        } else {
            LoggingService.writeLog(TAG, "Both sha1 are equals, skipping copy.", EnumLogLevel.INFO)
        }
    } else {
        LoggingService.writeLog(TAG, "Files directory is empty for path : $path. Starting full assets copy.", EnumLogLevel.INFO)
        checkRemoveAndCopy(path, context)
    }
    LoggingService.writeLog(TAG, "Assets copy end.", EnumLogLevel.INFO)
}

@Throws(IOException::class)
private fun checkRemoveAndCopy(type: String, context: Context?) {
    val sha1Inputstream = getInputStreamFromAssets("$ASSETS_DIR/$type/$HASH_FILE", context)
    val sha1Destfile = File("${getDestPath(context)}/$ASSETS_DIR/$type/$HASH_FILE")
    val assetsHashReader = BufferedReader(InputStreamReader(sha1Inputstream))
    val destHashReader: BufferedReader? = if (sha1Destfile.exists()) {
        BufferedReader(FileReader(sha1Destfile))
    } else {
        null
    }
    val mapToCopy = HashMap<String, String>()
    val mapToDelete = HashMap<String, String>()
    var assetsHashLine = assetsHashReader.readLine()
    var destHashLine = destHashReader?.readLine()
    // Both lists are read in lockstep until both are exhausted, so they may differ in length.
    while (assetsHashLine != null || destHashLine != null) {
        if (assetsHashLine != null) {
            // The first space-separated token is the hash and the second is the path.
            mapToCopy[assetsHashLine.split(" ")[1]] = assetsHashLine.split(" ")[0]
        }
        if (destHashLine != null) {
            mapToDelete[destHashLine.split(" ")[1]] = destHashLine.split(" ")[0]
        }
        assetsHashLine = assetsHashReader.readLine()
        destHashLine = destHashReader?.readLine()
    }
    try {
        for((filename, filesha1) in mapToCopy) {
            if (mapToDelete[filename] == null) {
                copyFile(filename, context)
            } else if (mapToDelete[filename] != filesha1) {
                removeFile(filename,context)
                copyFile(filename, context)
                mapToDelete.remove(filename)
            } else if (mapToDelete[filename] == filesha1) {
                mapToDelete.remove(filename)
            }
        }
        // Entries left here appear only in the copied list, so their files are deleted.
        for((filename, _) in mapToDelete) {
            removeFile(filename, context)
        }
    } finally {
        //closing
        assetsHashReader.close()
        destHashReader?.close()
        sha1Inputstream.close()
    }
    remove(sha1Destfile)
    //copying sha1Dest
    copy(getInputStreamFromAssets("$ASSETS_DIR/$type/$HASH_FILE", context), FileOutputStream("${getDestPath(context)}/$ASSETS_DIR/$type/$HASH_FILE"))
    // Rechecks the list hashes to confirm that the new copy matches the bundled one.
    if(checkSha1(type, context)) {
        LoggingService.writeLog(TAG, "Files update end with success", EnumLogLevel.INFO)
    } else {
        LoggingService.writeLog(TAG, "assets.sha1 copy failed", EnumLogLevel.INFO)
    }
}

@Throws(IOException::class)
private fun copyFile(path: String, context: Context?) {
    // Listed paths may carry the src/main/assets/ prefix. Stripping it turns
    // src/main/assets/idcheckiosdk/a/b into the asset name idcheckiosdk/a/b, which is also the
    // relative destination path.
    val trimmedPath = path.removePrefix(ASSETS_PREFIX)
    LoggingService.writeLog(TAG, "Copying file : $trimmedPath", EnumLogLevel.INFO)
    val inputStream = getInputStreamFromAssets(trimmedPath, context)
    val directory = File("${getDestPath(context)}/$trimmedPath").parentFile
    // Parent directories are created first so that the output stream can be opened for nested
    // paths.
    directory.mkdirs()
    inputStream.use { copy(it, FileOutputStream("${getDestPath(context)}/$trimmedPath")) }
}

private fun remove(file: File) {
    if(file.exists()) {
        file.delete()
    }
}

private fun removeFile(path: String, context: Context?) {
    val trimmedPath = path.removePrefix(ASSETS_PREFIX)
    LoggingService.writeLog(TAG, "Removing file : $trimmedPath", EnumLogLevel.INFO)
    val file = File("${getDestPath(context)}/$trimmedPath")
    remove(file)
}

@Throws(IOException::class)
private fun copy(inputStream: InputStream, outputStream: FileOutputStream) {
    // Copies in 1 KB chunks and closes both streams, also when a read or write fails.
    try {
        val buffer = ByteArray(1024)
        var read = inputStream.read(buffer)
        while (read != -1) {
            outputStream.write(buffer, 0, read)
            read = inputStream.read(buffer)
        }
        outputStream.flush()
    } finally {
        inputStream.close()
        outputStream.close()
    }
}

private fun directoryExists(type: String, context: Context?): Boolean {
    val sha1dest = File("${getDestPath(context)}/$ASSETS_DIR/$type/$HASH_FILE")
    return sha1dest.exists()
}

/**
 * Hashes the two assets.sha1 files themselves, not the assets they list; a missing copy is
 * compared as an empty string.
 */
fun checkSha1(path: String, context: Context?): Boolean {
    val sha1Inputstream = getInputStreamFromAssets("$ASSETS_DIR/$path/$HASH_FILE", context)
    val sha1Destfile = File("${getDestPath(context)}/$ASSETS_DIR/$path/$HASH_FILE")
    val resultDestStream = if (sha1Destfile.exists()) {
        getSha1FromInputStream(FileInputStream(sha1Destfile))
    } else {
        ""
    }
    return resultDestStream == getSha1FromInputStream(sha1Inputstream)
}

private fun getInputStreamFromAssets(path: String, context: Context?): InputStream {
    return if(context==null) {
        FileInputStream(File("$testAssets/$path"))
    } else {
        context.assets.open(path)
    }
}

private fun getDestPath(context: Context?): String {
    return if (context == null) "/tmp/" else context.filesDir.absolutePath
}

@Throws(NoSuchAlgorithmException::class)
fun getSha1FromInputStream(inputStream: InputStream): String {
   // The whole stream is read into memory before hashing, then closed.
   val bytes = IOUtils.toByteArray(inputStream)
    val hashedBytes = MessageDigest.getInstance("SHA-1").digest(bytes)
    inputStream.close()
    return StringUtils.byte2HexFormatted(hashedBytes)
}

fun getResourcesPath(context: Context?): String {
    return "${getDestPath(context)}/$ASSETS_DIR"
}

fun removeAll(context: Context?) {
    File("${getDestPath(context)}/$ASSETS_DIR").deleteRecursively()
}

fun Context.getCompatColor(colorRes: Int) = ContextCompat.getColor(this, colorRes)

/**
 * Returns true only when REALM, CLIENT_ID and CLIENT_SECRET are all present in the licence
 * features and non-empty.
 */
fun checkLicenceFeature(): Boolean {
    val features = Idcheckio.activationService.licenceFeatures
    features["REALM"]?.let {
        if (it.isNotEmpty())
            features["CLIENT_ID"]?.let{clientId ->
                if(clientId.isNotEmpty())
                    features["CLIENT_SECRET"]?.let { clientSecret ->
                        if(clientSecret.isNotEmpty())
                            return true
                    }
            }
    }
    return false
}
