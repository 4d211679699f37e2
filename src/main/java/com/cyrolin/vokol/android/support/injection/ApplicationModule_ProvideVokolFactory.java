/*
 * Wraps ApplicationModule.provideVokol as a Factory; each get call returns the application object
 * the module was built with.
 */
package com.cyrolin.vokol.android.support.injection;

import com.cyrolin.vokol.android.Vokol;

import dagger.internal.Factory;

public final class ApplicationModule_ProvideVokolFactory implements Factory<Vokol> {
  private final ApplicationModule module;

  public ApplicationModule_ProvideVokolFactory(ApplicationModule module) {  
    assert module != null;
    this.module = module;
  }

  @Override
  public Vokol get() {  
    Vokol provided = module.provideVokol();
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<Vokol> create(ApplicationModule module) {  
    return new ApplicationModule_ProvideVokolFactory(module);
  }
}
