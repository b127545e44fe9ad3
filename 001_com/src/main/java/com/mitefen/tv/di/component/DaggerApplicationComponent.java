/*
 * Implements the root injection graph by wiring a chain of Provider objects in one pass during
 * construction, each built from a module plus the providers it depends on. The Builder requires an
 * AppModule and creates a default DataModule when none was set; the constructor then calls
 * initialize. The order inside initialize matters because each factory is handed the provider
 * fields assigned before it. Among the root providers only the Context one is wrapped in
 * DoubleCheck, so the others call their module method again on every get. The inner
 * MainActivityComponentImpl reuses these outer providers to build the presenter graph for
 * MainActivity.
 */
package com.mitefen.tv.di.component;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.f2prateek.rx.preferences2.Preference;
import com.f2prateek.rx.preferences2.RxSharedPreferences;
import com.google.gson.Gson;
import com.mitefen.tv.api.ApiService;
import com.mitefen.tv.di.module.AppModule;
import com.mitefen.tv.di.module.AppModule_ProvideContextFactory;
import com.mitefen.tv.di.module.DataModule;
import com.mitefen.tv.di.module.DataModule_ProvideApiClient$tvapp_releaseFactory;
import com.mitefen.tv.di.module.DataModule_ProvideApiServiceFactory;
import com.mitefen.tv.di.module.DataModule_ProvideBaseUrlFactory;
import com.mitefen.tv.di.module.DataModule_ProvideDeviceIdFactory;
import com.mitefen.tv.di.module.DataModule_ProvideDeviceIdPreferencesFactory;
import com.mitefen.tv.di.module.DataModule_ProvideGsonFactory;
import com.mitefen.tv.di.module.DataModule_ProvideHttpLoggingInterceptorFactory;
import com.mitefen.tv.di.module.DataModule_ProvideOkHttpInterceptorFactory;
import com.mitefen.tv.di.module.DataModule_ProvideRetrofitFactory;
import com.mitefen.tv.di.module.DataModule_ProvideRxDownloadFactory;
import com.mitefen.tv.di.module.DataModule_ProvideRxSharedPreferencesFactory;
import com.mitefen.tv.di.module.DataModule_ProvideSharedPreferences$tvapp_releaseFactory;
import com.mitefen.tv.di.module.MainActivityModule;
import com.mitefen.tv.di.module.MainActivityModule_ProvideMainViewFactory;
import com.mitefen.tv.screen.App;
import com.mitefen.tv.screen.App_MembersInjector;
import com.mitefen.tv.screen.MainActivity;
import com.mitefen.tv.screen.MainActivity_MembersInjector;
import com.mitefen.tv.screen.mvp.MainModel;
import com.mitefen.tv.screen.mvp.MainModel_Factory;
import com.mitefen.tv.screen.mvp.MainPresenter;
import com.mitefen.tv.screen.mvp.MainPresenter_Factory;
import com.mitefen.tv.screen.mvp.MainView;
import com.mitefen.tv.util.FileDownloader;
import com.mitefen.tv.util.FileDownloader_Factory;

import dagger.MembersInjector;
import dagger.android.AndroidInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.DispatchingAndroidInjector_Factory;
import dagger.internal.DoubleCheck;
import dagger.internal.MapProviderFactory;
import dagger.internal.Preconditions;

import java.util.Map;

import javax.inject.Provider;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;

import zlc.season.rxdownload2.RxDownload;

public final class DaggerApplicationComponent implements ApplicationComponent {
  /**
   * Wrapped in DoubleCheck, so every consumer in both graphs shares one Context for the lifetime
   * of this component.
   */
  private Provider<Context> provideContextProvider;

  /**
   * Hands out a new MainActivityComponentBuilder on each get, so each MainActivity injection
   * starts from an unconfigured builder that still needs its module.
   */
  private Provider<MainActivityComponent.Builder> mainActivityComponentBuilderProvider;

  private Provider<AndroidInjector.Factory<? extends Activity>>
      bindMainActivityInjectorFactoryProvider;

  private Provider<Map<Class<? extends Activity>, Provider<AndroidInjector.Factory<? extends Activity>>>>
      mapOfClassOfAndProviderOfFactoryOfProvider;

  private Provider<DispatchingAndroidInjector<Activity>> dispatchingAndroidInjectorProvider;

  private Provider<SharedPreferences> provideSharedPreferences$tvapp_releaseProvider;

  private Provider<RxSharedPreferences> provideRxSharedPreferencesProvider;

  private Provider<Preference<String>> provideDeviceIdPreferencesProvider;

  private Provider<String> provideDeviceIdProvider;

  private MembersInjector<App> appMembersInjector;

  private Provider<HttpUrl> provideBaseUrlProvider;

  private Provider<HttpLoggingInterceptor> provideHttpLoggingInterceptorProvider;

  private Provider<Interceptor> provideOkHttpInterceptorProvider;

  private Provider<OkHttpClient> provideApiClient$tvapp_releaseProvider;

  private Provider<Gson> provideGsonProvider;

  private Provider<Retrofit> provideRetrofitProvider;

  private Provider<ApiService> provideApiServiceProvider;

  private Provider<RxDownload> provideRxDownloadProvider;

  private DaggerApplicationComponent(Builder builder) {
    assert builder != null;
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  @SuppressWarnings("unchecked")
  private void initialize(final Builder builder) {
    // Assigned first because the SharedPreferences, OkHttpClient, RxDownload and MainModel
    // factories all receive this field, and create captures whatever value the field holds at that
    // moment.
    this.provideContextProvider =
        DoubleCheck.provider(AppModule_ProvideContextFactory.create(builder.appModule));
    this.mainActivityComponentBuilderProvider =
        new dagger.internal.Factory<MainActivityComponent.Builder>() {
          @Override
          public MainActivityComponent.Builder get() {
            return new MainActivityComponentBuilder();
          }
        };
    // The raw cast lets the builder provider stand in as the provider of the MainActivity injector
    // factory, which the map below files under MainActivity.class.
    this.bindMainActivityInjectorFactoryProvider =
        (Provider) mainActivityComponentBuilderProvider;
    // Single-entry map, sized 1, keyed by activity class; the DispatchingAndroidInjector looks up
    // factories here, so an activity class not put here has no entry.
    this.mapOfClassOfAndProviderOfFactoryOfProvider =
        MapProviderFactory.<Class<? extends Activity>, AndroidInjector.Factory<? extends Activity>>
            builder(1)
            .put(MainActivity.class, bindMainActivityInjectorFactoryProvider)
            .build();
    this.dispatchingAndroidInjectorProvider =
        DispatchingAndroidInjector_Factory.create(mapOfClassOfAndProviderOfFactoryOfProvider);
    // Device ID chain: Context, SharedPreferences, RxSharedPreferences, Preference<String>, then
    // String. Only Context is cached, so each get of the device ID calls the other four module
    // methods again.
    this.provideSharedPreferences$tvapp_releaseProvider =
        DataModule_ProvideSharedPreferences$tvapp_releaseFactory.create(
            builder.dataModule, provideContextProvider);
    this.provideRxSharedPreferencesProvider =
        DataModule_ProvideRxSharedPreferencesFactory.create(
            builder.dataModule, provideSharedPreferences$tvapp_releaseProvider);
    this.provideDeviceIdPreferencesProvider =
        DataModule_ProvideDeviceIdPreferencesFactory.create(
            builder.dataModule, provideRxSharedPreferencesProvider);
    this.provideDeviceIdProvider =
        DataModule_ProvideDeviceIdFactory.create(builder.dataModule, provideDeviceIdPreferencesProvider);
    // App receives the dispatching injector provider and the device ID provider; both must already
    // be assigned, otherwise null would be captured here.
    this.appMembersInjector =
        App_MembersInjector.create(dispatchingAndroidInjectorProvider, provideDeviceIdProvider);
    this.provideBaseUrlProvider = DataModule_ProvideBaseUrlFactory.create(builder.dataModule);
    this.provideHttpLoggingInterceptorProvider =
        DataModule_ProvideHttpLoggingInterceptorFactory.create(builder.dataModule);
    // Shares the device ID provider with App, so each interceptor creation goes through the whole
    // preference chain again.
    this.provideOkHttpInterceptorProvider =
        DataModule_ProvideOkHttpInterceptorFactory.create(builder.dataModule, provideDeviceIdProvider);
    // Combines the cached Context with the logging interceptor and the device-ID interceptor;
    // neither this provider nor its inputs are cached, so each Retrofit get calls all three module
    // methods again.
    this.provideApiClient$tvapp_releaseProvider =
        DataModule_ProvideApiClient$tvapp_releaseFactory.create(
            builder.dataModule,
            provideContextProvider,
            provideHttpLoggingInterceptorProvider,
            provideOkHttpInterceptorProvider);
    this.provideGsonProvider = DataModule_ProvideGsonFactory.create(builder.dataModule);
    // Base URL, client and Gson feed Retrofit; the base URL and Gson depend only on the module.
    this.provideRetrofitProvider =
        DataModule_ProvideRetrofitFactory.create(
            builder.dataModule,
            provideBaseUrlProvider,
            provideApiClient$tvapp_releaseProvider,
            provideGsonProvider);
    // End of the network chain: each get of ApiService asks the Retrofit provider again, which in
    // turn calls the client and interceptor module methods.
    this.provideApiServiceProvider =
        DataModule_ProvideApiServiceFactory.create(builder.dataModule, provideRetrofitProvider);
    // Depends only on the cached Context; FileDownloader in the MainActivity graph is its
    // consumer.
    this.provideRxDownloadProvider =
        DataModule_ProvideRxDownloadFactory.create(builder.dataModule, provideContextProvider);
  }

  @Override
  public Context context() {
    // Returns the same Context on every call because of the DoubleCheck wrapper set up in
    // initialize.
    return provideContextProvider.get();
  }

  @Override
  public void inject(App app) {
    // Delegates to the injector built in initialize, which reads the dispatching injector and
    // device ID providers at the moment of the call.
    appMembersInjector.injectMembers(app);
  }

  /**
   * Collects modules before construction; appModule is required, dataModule is optional.
   */
  public static final class Builder {
    private DataModule dataModule;

    private AppModule appModule;

    private Builder() {}

    public ApplicationComponent build() {
      // AppModule has no default here; build throws IllegalStateException naming the class if the
      // setter was never called.
      if (appModule == null) {
        throw new IllegalStateException(AppModule.class.getCanonicalName() + " must be set");
      }
      // DataModule falls back to its no-argument constructor, so build works with only appModule
      // set.
      if (dataModule == null) {
        this.dataModule = new DataModule();
      }
      return new DaggerApplicationComponent(this);
    }

    public Builder appModule(AppModule appModule) {
      // checkNotNull rejects null when the setter is called, so the null test in build only
      // catches a setter that was never called.
      this.appModule = Preconditions.checkNotNull(appModule);
      return this;
    }

    public Builder dataModule(DataModule dataModule) {
      this.dataModule = Preconditions.checkNotNull(dataModule);
      return this;
    }
  }

  /**
   * Per-activity graph; as a non-static inner class it reads the outer component's provider fields
   * directly, so it can only exist inside a built DaggerApplicationComponent.
   */
  private final class MainActivityComponentImpl implements MainActivityComponent {
    private Provider<MainView> provideMainViewProvider;

    private Provider<FileDownloader> fileDownloaderProvider;

    private Provider<MainModel> mainModelProvider;

    private Provider<MainPresenter> mainPresenterProvider;

    private MembersInjector<MainActivity> mainActivityMembersInjector;

    private MainActivityComponentImpl(MainActivityComponentBuilder builder) {
      assert builder != null;
      initialize(builder);
    }

    @SuppressWarnings("unchecked")
    private void initialize(final MainActivityComponentBuilder builder) {
      // MainView is cached per subcomponent, so everything in this graph shares one view while
      // another MainActivityComponentImpl gets its own.
      this.provideMainViewProvider =
          DoubleCheck.provider(MainActivityModule_ProvideMainViewFactory.create(builder.mainActivityModule));
      // FileDownloader, MainModel and MainPresenter are not cached: each presenter get builds a
      // new model and downloader from the outer providers.
      this.fileDownloaderProvider =
          FileDownloader_Factory.create(provideRxDownloadProvider);
      this.mainModelProvider =
          MainModel_Factory.create(provideApiServiceProvider, fileDownloaderProvider, provideContextProvider);
      this.mainPresenterProvider =
          MainPresenter_Factory.create(provideMainViewProvider, mainModelProvider);
      // MainActivity gets its presenter and the root device ID from these providers when injected.
      this.mainActivityMembersInjector =
          MainActivity_MembersInjector.create(mainPresenterProvider, provideDeviceIdProvider);
    }

    @Override
    public void inject(MainActivity activity) {
      // Must be called on an instance returned by build, since the providers are set only in the
      // constructor.
      mainActivityMembersInjector.injectMembers(activity);
    }
  }

  /**
   * Non-static inner class, so the component it builds can reach the outer providers;
   * mainActivityModule must be set before build.
   */
  private final class MainActivityComponentBuilder extends MainActivityComponent.Builder {
    private MainActivityModule mainActivityModule;

    @Override
    public MainActivityComponent build() {
      // MainActivityModule has no default, unlike DataModule in the root builder; build fails with
      // IllegalStateException if it is missing.
      if (mainActivityModule == null) {
        throw new IllegalStateException(
            MainActivityModule.class.getCanonicalName() + " must be set");
      }
      return new MainActivityComponentImpl(this);
    }

    @Override
    MainActivityComponentBuilder mainActivityModule(MainActivityModule module) {
      this.mainActivityModule = Preconditions.checkNotNull(module);
      return this;
    }
  }
}
