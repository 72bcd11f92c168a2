/*
 * Adds six ViewModel implementations to a map keyed by their own class, and binds ViewModelFactory
 * as ViewModelProvider.Factory. That map is what ViewModelFactory_Factory takes as its input. To
 * add a screen's ViewModel, add another @Binds @IntoMap method with its own @ViewModelKey. Reusing
 * a key that is already present would make the map contain a duplicate key.
 */
package com.welnolin.idcheckio.di;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.welnolin.idcheckio.ips.capture.CaptureViewModel;
import com.welnolin.idcheckio.ips.consent.IpsConsentViewModel;
import com.welnolin.idcheckio.ips.doclist.DocListViewModel;
import com.welnolin.idcheckio.ips.permission.IpsPermissionViewModel;
import com.welnolin.idcheckio.ips.pvidDocList.PvidDocListViewModel;
import com.welnolin.idcheckio.ips.splash.SplashViewModel;

import dagger.Binds;
import dagger.Module;
import dagger.multibindings.IntoMap;

@Module
public interface ViewModelModule {

    @Binds
    @IntoMap
    @ViewModelKey(SplashViewModel.class)
    ViewModel bindSplashViewModel(SplashViewModel splashViewModel);

    @Binds
    @IntoMap
    @ViewModelKey(IpsConsentViewModel.class)
    ViewModel bindIpsConsentViewModel(IpsConsentViewModel mainViewModel);

    @Binds
    @IntoMap
    @ViewModelKey(IpsPermissionViewModel.class)
    ViewModel bindIpsPermissionViewModel(IpsPermissionViewModel intentsViewModel);

    @Binds
    @IntoMap
    @ViewModelKey(DocListViewModel.class)
    ViewModel bindDocListViewModel(DocListViewModel mainViewModel);

    @Binds
    @IntoMap
    @ViewModelKey(PvidDocListViewModel.class)
    ViewModel bindPvidDocListViewModel(PvidDocListViewModel mainViewModel);

    @Binds
    @IntoMap
    @ViewModelKey(CaptureViewModel.class)
    ViewModel bindCaptureViewModel(CaptureViewModel captureViewModel);

    @Binds
    ViewModelProvider.Factory bindViewModelFactory(ViewModelFactory factory);
}
