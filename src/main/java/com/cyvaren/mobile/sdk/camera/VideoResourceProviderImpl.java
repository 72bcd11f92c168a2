package com.cyvaren.mobile.sdk.camera;

import android.content.Context;

import com.cyvaren.mobile.sdk._internal.camera.IVideoResourceProvider;
import com.cyvaren.mobile.sdk.files.FileProvider2;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.inject.Inject;

/**
 * The recorded videos a capture can play instead of the camera: a folder of the app's files, or
 * of its assets, named by setFileParameters. New recordings go to the files folder.
 */
public class VideoResourceProviderImpl implements IVideoResourceProvider, FileProvider2 {
    private final Context context;
    private String folderName = "";
    private StorageType storageType = StorageType.FILE;

    @Inject
    public VideoResourceProviderImpl(Context context) {
        this.context = context;
    }

    @Override
    public void setFileParameters(String folderName, StorageType storageType) {
        this.folderName = folderName != null ? folderName : "";
        this.storageType = storageType != null ? storageType : StorageType.FILE;
    }

    @Override
    public String getDefaultNewRecordingFilePath() {
        File folder = new File(context.getFilesDir(), folderName);
        return new File(folder, "recording_" + System.currentTimeMillis() + ".mp4").getPath();
    }

    /** The videos of the folder, by name, sorted; none when the folder does not exist. */
    @Override
    public List<String> getVideoFiles() {
        List<String> names = new ArrayList<>();
        if (storageType == StorageType.ASSET) {
            try {
                String[] assets = context.getAssets().list(folderName);
                if (assets != null) {
                    names.addAll(Arrays.asList(assets));
                }
            } catch (IOException e) {
                return names;
            }
        } else {
            String[] files = new File(context.getFilesDir(), folderName).list();
            if (files != null) {
                names.addAll(Arrays.asList(files));
            }
        }
        names.sort(null);
        return names;
    }

    @Override
    public FileProvider2 getFileProvider() {
        return this;
    }
}
