/*
 * Sets the parameters field of a BillWorkflowActivity from an IParameters provider, with one get()
 * per injectMembers call. The static helper carries the same @Named qualifier string used on
 * BillParameters' fields.
 */
package com.cyvaren.mobile.sdk.capture.bill;

import com.cyvaren.mobile.sdk.capture.parameter.IParameters;

import dagger.MembersInjector;

import javax.inject.Named;
import javax.inject.Provider;

public final class BillWorkflowActivity_MembersInjector implements MembersInjector<BillWorkflowActivity> {
    private final Provider<IParameters> parametersProvider;

    public BillWorkflowActivity_MembersInjector(Provider<IParameters> parametersProvider) {
        this.parametersProvider = parametersProvider;
    }

    @Override
    public void injectMembers(BillWorkflowActivity instance) {
        inject_parameters(instance, this.parametersProvider.get());
    }

    public static MembersInjector<BillWorkflowActivity> create(Provider<IParameters> parametersProvider) {
        return new BillWorkflowActivity_MembersInjector(parametersProvider);
    }

    @Named("_com.cyvaren.mobile.sdk.capture.bill_parameters_")
    public static void inject_parameters(BillWorkflowActivity instance, IParameters parameters) {
        instance.parameters = parameters;
    }
}
