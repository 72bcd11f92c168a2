/*
 * Handles the camera runtime permission for a fragment in two steps. checkAndRequestPermissions
 * either reports the permission already granted or requests it under request code 1, and
 * verifyPermissions later reads the answer delivered with that code.
 */
package com.welnolin.idcheckio.sdk.utils

import android.Manifest
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.welnolin.idcheckio.sdk.bean.EnumLogLevel
import com.welnolin.idcheckio.sdk.service.log.LoggingService

object PermissionsUtils {
    private const val TAG = "PermissionsUtils"
    private const val REQUEST_ID_MULTIPLE_PERMISSIONS = 1

    fun checkAndRequestPermissions(fragment: Fragment): Boolean {
        // A fragment not attached to an activity yields false without requesting anything.
        val context = fragment.activity ?: return false
        val permCamera = ContextCompat.checkSelfPermission(
                context,
                Manifest.permission.CAMERA
        )
        val listPermissionsNeeded = mutableListOf<String>()

        if (permCamera != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.CAMERA)
        }

        if (listPermissionsNeeded.isNotEmpty()) {
            fragment.requestPermissions(
                    listPermissionsNeeded.toTypedArray(),
                    REQUEST_ID_MULTIPLE_PERMISSIONS
            )
            // False here means the request is pending; the outcome arrives later and must be
            // passed to verifyPermissions.
            return false
        }

        return true
    }

    fun verifyPermissions(requestCode: Int, permissions: Array<out String>, grantResults: IntArray): Boolean {
        // Answers carrying any other request code, or with empty grant results, return false.
        if (requestCode == REQUEST_ID_MULTIPLE_PERMISSIONS) {
            val permissionsMap = mutableMapOf(Manifest.permission.CAMERA to PackageManager.PERMISSION_GRANTED)

            if (grantResults.isNotEmpty()) {
                // Each returned permission's result overwrites its entry, and the decision rests
                // only on the camera entry.
                permissions.forEachIndexed { index, permission ->
                    permissionsMap[permission] = grantResults[index]
                }

                return if (permissionsMap[Manifest.permission.CAMERA] == PackageManager.PERMISSION_GRANTED) {
                    LoggingService.writeLog(TAG, "Camera permission granted", EnumLogLevel.INFO)
                    true
                } else {
                    LoggingService.writeLog(TAG, "Some permissions are not granted ask again ", EnumLogLevel.INFO)
                    false
                }
            }
        }
        return false
    }
}
