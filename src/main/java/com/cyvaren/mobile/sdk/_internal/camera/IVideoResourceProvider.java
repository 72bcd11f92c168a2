/*
 * Supplies video resources: storage settings by service name and type, a default new recording
 * path, the video file list, and a file provider.
 */
package com.cyvaren.mobile.sdk._internal.camera;

import com.cyvaren.mobile.sdk.annotations.ScopeMarker;
import com.cyvaren.mobile.sdk.files.FileProvider2;

import java.util.List;

@ScopeMarker
public interface IVideoResourceProvider {
	@ScopeMarker
	public static enum StorageType {
		FILE,
		ASSET
	}

	void setFileParameters(String alohaServiceName, StorageType storageType);

	String getDefaultNewRecordingFilePath();

	List<String> getVideoFiles();

	FileProvider2 getFileProvider();
}
