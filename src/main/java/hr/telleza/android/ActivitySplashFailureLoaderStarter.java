package hr.telleza.android;

import android.media.MediaPlayer;
import android.os.Bundle;

import androidx.loader.app.LoaderManager;

class ActivitySplashFailureLoaderStarter implements Runnable {
    final ActivitySplash activity;
    final LoaderManager.LoaderCallbacks<Object> loaderCallbacks;

    ActivitySplashFailureLoaderStarter(ActivitySplash activity, LoaderManager.LoaderCallbacks<Object> loaderCallbacks) {
        this.activity = activity;
        this.loaderCallbacks = loaderCallbacks;
    }

    private void loadAfterVideo(LoaderManager.LoaderCallbacks<Object> loaderCallbacks, MediaPlayer mp) {
        activity.getSupportLoaderManager().initLoader(0, new Bundle(), loaderCallbacks);
    }

    @Override
    public void run() {
        activity.videoView.setOnCompletionListener(mp -> loadAfterVideo(loaderCallbacks, mp));
    }
}
