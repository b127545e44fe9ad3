/*
 * Dagger Factory that returns the MainView held by a MainActivityModule. MainActivityComponent's
 * builder creates that module from the activity being injected.
 */
package com.mitefen.tv.di.module;

import com.mitefen.tv.screen.mvp.MainView;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class MainActivityModule_ProvideMainViewFactory implements Factory<MainView> {
  private final MainActivityModule module;

  public MainActivityModule_ProvideMainViewFactory(MainActivityModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public MainView get() {
    // A null view from the module throws NullPointerException here instead of reaching the
    // presenter.
    return Preconditions.checkNotNull(
        module.provideMainView(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<MainView> create(MainActivityModule module) {
    return new MainActivityModule_ProvideMainViewFactory(module);
  }
}
