/*
 * Gathers every entry, from the base APK and any split APKs, whose name the TrustChecker accepts.
 * It opens an input stream for each one and returns the name-to-stream map wrapped in CheckBaseA.
 */
package hr.garlador.android.integrity.check.verify

import android.content.Context
import hr.garlador.android.integrity.check.Result
import hr.garlador.android.integrity.core.check.CheckHandle
import hr.garlador.android.integrity.digest.TrustChecker
import hr.garlador.android.integrity.scan.base.CheckBaseA
import java.util.Collections
import java.util.zip.ZipFile

class ApkEntriesReader(
    private val context: Context,
    private val filter: TrustChecker
) : CheckHandle {

    override fun getResult(): Result {
        val apkPaths = buildList {
            add(context.packageCodePath)
            // splitSourceDirs is null when the app has no split APKs, so in that case only the
            // base path is read.
            context.applicationInfo.splitSourceDirs?.let { splits ->
                addAll(splits)
            }
        }

        // Errors opening a ZipFile are not caught and propagate out of getResult.
        val zipFiles = apkPaths.map { path ->
            ZipFile(path)
        }

        val contents = zipFiles.map { zip ->
            buildList {
                Collections.list(zip.entries()).filter { entry ->
                    filter.isTrusted(entry.name)
                }.forEach { innerCandidate ->
                    add(innerCandidate.name to zip.getInputStream(innerCandidate))
                }
            }
        }

        // If two APKs hold an entry with the same name, the entry from the later path in apkPaths
        // replaces the earlier one in the map.
        val final = buildMap {
            contents.flatten().forEach {
                put(it.first,it.second)
            }
        }

        return Result.Success(CheckBaseA(final))
    }
}
