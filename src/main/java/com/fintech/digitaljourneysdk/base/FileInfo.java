/*
 * Describes one file: Base64 content, name, type and Uri.
 */
package com.fintech.digitaljourneysdk.base;

import android.net.Uri;

public class FileInfo {
    public String base64Content;
    public String fileName;
    public String fileType;
    public Uri uri;
}
