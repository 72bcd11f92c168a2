package com.cyvaren.mobile.sdk.factory;

import android.content.Context;
import com.cyvaren.mobile.sdk.extract.id.IProjectProvider;
import com.cyvaren.mobile.sdk.extract.id.LocalProjectProvider;
import javax.inject.Provider;

/** Chooses the project provider: the projects kept on the device. */
public class ProjectProviderFactory implements Provider<IProjectProvider> {
    private final Context context;

    public ProjectProviderFactory(Context context) {
        this.context = context;
    }

    @Override
    public IProjectProvider get() {
        return new LocalProjectProvider(context);
    }
}
