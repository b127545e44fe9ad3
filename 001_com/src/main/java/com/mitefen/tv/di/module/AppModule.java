/*
 * Dagger module that keeps the Context given to its constructor and supplies it as a singleton.
 */
package com.mitefen.tv.di.module;

import android.content.Context;

import dagger.Module;
import dagger.Provides;

import javax.inject.Singleton;

/**
 * Provides the application context to the whole graph.
 */
@Module
public class AppModule {
    private final Context context;

    /**
     * App passes itself here, so the graph's Context is the Application.
     */
    public AppModule(Context context) {
        this.context = context;
    }

    @Provides
    @Singleton
    Context provideContext() {
        return context;
    }
}
