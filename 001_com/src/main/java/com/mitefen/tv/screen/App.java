/*
 * Application entry point. onCreate records the instance, plants a Timber debug tree, injects this
 * object through the Dagger application graph, opens the Orma database and reads the package's
 * version code. The static fields are null until onCreate has run.
 */
package com.mitefen.tv.screen;

import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageManager;

import com.mitefen.tv.api.bean.OrmaDatabase;
import com.mitefen.tv.di.component.DaggerApplicationComponent;
import com.mitefen.tv.di.module.AppModule;

import javax.inject.Inject;

import dagger.android.DispatchingAndroidInjector;
import timber.log.Timber;

/**
 * The screen app: builds the Dagger graph and the Orma database at start.
 */
public class App extends Application {

    public static App instance;

    public static OrmaDatabase ormaDatabase;

    /** The installed version of this app; null until onCreate has read it. */
    public static Integer versionCode;

    @Inject
    public DispatchingAndroidInjector<Activity> dispatchingAndroidInjector;

    @Inject
    public String deviceId;

    public static App getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first in onCreate, so getInstance() returns this object from here on. Before
        // onCreate it returns null.
        instance = this;
        Timber.plant(new Timber.DebugTree());
        // Injection fills dispatchingAndroidInjector and deviceId, and AppModule receives this
        // Application as the graph's Context.
        DaggerApplicationComponent.builder().appModule(new AppModule(this)).build().inject(this);
        // Built after injection, and kept in a static field for the rest of the app.
        ormaDatabase = OrmaDatabase.builder(this).build();
        try {
            // On NameNotFoundException, versionCode stays null and only the error is logged.
            versionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            Timber.e(e, "versionCode");
        }
    }
}
