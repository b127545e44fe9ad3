/*
 * Declares the singleton-scoped root injection graph built from the app, data and activity
 * modules; it exposes the application Context and fills the injectable members of App.
 */
package com.mitefen.tv.di.component;

import android.content.Context;

import com.mitefen.tv.di.module.ActivityModule;
import com.mitefen.tv.di.module.AppModule;
import com.mitefen.tv.di.module.DataModule;
import com.mitefen.tv.screen.App;

import dagger.Component;

import javax.inject.Singleton;

@Singleton
@Component(modules = {
        AppModule.class,
        DataModule.class,
        ActivityModule.class,
})
public interface ApplicationComponent {

    Context context();

    void inject(App app);
}
