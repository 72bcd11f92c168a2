/*
 * Reads this app's own package info and packs a name, versionName and version code into
 * KeyMaterial. Which PackageManager call and which fields are used depends on the API level.
 */
package hr.garlador.android.integrity.check.info

import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import hr.garlador.android.integrity.core.model.storage.ResultSource
import hr.garlador.android.integrity.scan.base.KeyMaterial

class PackageInfoReader(private val context: Context) : ResultSource {

    override fun getSource(): KeyMaterial  =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            val packageInfo = context.packageManager.getPackageInfo(
                context.packageName,
                PackageManager.PackageInfoFlags.of(0)
            )
            // longVersionCode includes versionCodeMajor in its upper 32 bits. The name comes from
            // applicationInfo.processName, which can differ from the package name when
            // android:process is set.
            KeyMaterial(context.applicationInfo.processName, packageInfo.versionName, packageInfo.longVersionCode)
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            val packageInfo = context.packageManager.getPackageInfo(context.packageName, 0)
            KeyMaterial(context.applicationInfo.processName, packageInfo.versionName, packageInfo.longVersionCode)
        } else {
            val packageInfo = context.packageManager.getPackageInfo(context.packageName, 0)
            // Below API 28 only the int versionCode exists, and it is widened here, so 42 becomes
            // 42L. The package name is used in place of processName.
            KeyMaterial(context.packageName, packageInfo.versionName, packageInfo.versionCode.toLong())
        }

}
