/*
 * Provides the IGPUImageHolder binding: get takes a GPUImageHolderImpl from its provider, passes
 * it through the module's imageHolder method and returns it as the interface once
 * checkNotNullFromProvides has confirmed it is not null. The factory keeps no instance of its own,
 * so every get repeats both the provider call and the module call.
 */
package com.cyvaren.kmc.ken.engines;

import com.cyvaren.kmc.ken.engines.gpu.GPUImageHolderImpl;
import com.cyvaren.kmc.ken.engines.gpu.IGPUImageHolder;

import javax.inject.Provider;

public final class GpuDetectionModule_GetIGPUImageHolderFactory implements Provider<IGPUImageHolder> {
  private final GpuDetectionModule module;

  private final Provider<GPUImageHolderImpl> holderProvider;

  public GpuDetectionModule_GetIGPUImageHolderFactory(GpuDetectionModule module,
      Provider<GPUImageHolderImpl> holderProvider) {
    this.module = module;
    this.holderProvider = holderProvider;
  }

  @Override
  public IGPUImageHolder get() {
    return getIGPUImageHolder(module, holderProvider.get());
  }

  public static GpuDetectionModule_GetIGPUImageHolderFactory create(GpuDetectionModule module,
      Provider<GPUImageHolderImpl> holderProvider) {
    return new GpuDetectionModule_GetIGPUImageHolderFactory(module, holderProvider);
  }

  public static IGPUImageHolder getIGPUImageHolder(GpuDetectionModule instance,
      GPUImageHolderImpl holder) {
    return (IGPUImageHolder) dagger.internal.Preconditions.checkNotNullFromProvides(instance.imageHolder(holder));
  }
}
