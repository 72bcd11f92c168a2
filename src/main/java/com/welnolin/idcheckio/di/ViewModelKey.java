/*
 * An annotation whose Class value becomes the map key when a binding method adds a ViewModel to a
 * keyed map.
 */
package com.welnolin.idcheckio.di;

import androidx.lifecycle.ViewModel;

import dagger.MapKey;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Runtime retention, and it can only be placed on methods.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
@MapKey
public @interface ViewModelKey {

    Class<? extends ViewModel> value();
}
