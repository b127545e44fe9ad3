/*
 * Dagger Factory that builds a MainPresenter from a MainView and a MainModel, pulling each from
 * its provider on every get().
 */
package com.mitefen.tv.screen.mvp;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class MainPresenter_Factory implements Factory<MainPresenter> {
  private final Provider<MainView> mainViewProvider;

  private final Provider<MainModel> mainModelProvider;

  /**
   * With assertions disabled, a null provider is stored and only fails when get() calls it.
   */
  public MainPresenter_Factory(Provider<MainView> mainViewProvider, Provider<MainModel> mainModelProvider) {
    assert mainViewProvider != null;
    this.mainViewProvider = mainViewProvider;
    assert mainModelProvider != null;
    this.mainModelProvider = mainModelProvider;
  }

  @Override
  public MainPresenter get() {
    // Makes a new presenter per call, passing the view first and the model second.
    return new MainPresenter(mainViewProvider.get(), mainModelProvider.get());
  }

  public static Factory<MainPresenter> create(Provider<MainView> mainViewProvider, Provider<MainModel> mainModelProvider) {
    return new MainPresenter_Factory(mainViewProvider, mainModelProvider);
  }
}
