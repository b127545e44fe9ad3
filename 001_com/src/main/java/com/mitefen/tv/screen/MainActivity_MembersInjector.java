/*
 * Fills a MainActivity's presenter and device id fields. injectMembers rejects a null target, then
 * calls get on each stored provider, so whether activities share a presenter depends on what that
 * provider returns.
 */
package com.mitefen.tv.screen;

import com.mitefen.tv.screen.mvp.MainPresenter;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MainActivity_MembersInjector implements MembersInjector<MainActivity> {
  private final Provider<MainPresenter> presenterProvider;

  private final Provider<String> deviceIdProvider;

  public MainActivity_MembersInjector(
      Provider<MainPresenter> presenterProvider, Provider<String> deviceIdProvider) {
    assert presenterProvider != null;
    this.presenterProvider = presenterProvider;
    assert deviceIdProvider != null;
    this.deviceIdProvider = deviceIdProvider;
  }

  public static MembersInjector<MainActivity> create(
      Provider<MainPresenter> presenterProvider, Provider<String> deviceIdProvider) {
    return new MainActivity_MembersInjector(presenterProvider, deviceIdProvider);
  }

  @Override
  public void injectMembers(MainActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The presenter is written before deviceId, and both assignments happen on every call,
    // overwriting earlier values.
    instance.presenter = presenterProvider.get();
    instance.deviceId = deviceIdProvider.get();
  }
}
