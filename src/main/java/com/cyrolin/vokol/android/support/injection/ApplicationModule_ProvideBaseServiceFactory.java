/*
 * Wraps ApplicationModule.provideBaseService as a Factory; each get call forwards to that method,
 * which builds a new BaseService each time it runs.
 */
package com.cyrolin.vokol.android.support.injection;

import com.cyrolin.vokol.android.service.BaseService;

import dagger.internal.Factory;

public final class ApplicationModule_ProvideBaseServiceFactory implements Factory<BaseService> {
  private final ApplicationModule module;

  public ApplicationModule_ProvideBaseServiceFactory(ApplicationModule module) {  
    // The assert runs only when assertions are enabled; otherwise a null module is caught only
    // when get first calls into it.
    assert module != null;
    this.module = module;
  }

  @Override
  public BaseService get() {  
    BaseService provided = module.provideBaseService();
    // A null from the module becomes an immediate NullPointerException here, so a null never
    // reaches the place that asked for the object.
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<BaseService> create(ApplicationModule module) {  
    return new ApplicationModule_ProvideBaseServiceFactory(module);
  }
}
