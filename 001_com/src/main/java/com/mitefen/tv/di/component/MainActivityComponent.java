/*
 * Dagger subcomponent that injects a MainActivity within the activity scope. Its builder takes the
 * activity that AndroidInjector seeds and wraps it in a MainActivityModule, so that module's
 * bindings can reach that activity.
 */
package com.mitefen.tv.di.component;

import com.mitefen.tv.di.module.MainActivityModule;
import com.mitefen.tv.di.scope.ActivityScope;
import com.mitefen.tv.screen.MainActivity;

import dagger.Subcomponent;
import dagger.android.AndroidInjector;

/**
 * Injects MainActivity; the activity itself is the MainView of its scope.
 */
@ActivityScope
@Subcomponent(modules = MainActivityModule.class)
public interface MainActivityComponent extends AndroidInjector<MainActivity> {

    @Subcomponent.Builder
    abstract class Builder extends AndroidInjector.Builder<MainActivity> {

        abstract Builder mainActivityModule(MainActivityModule module);

        @Override
        public void seedInstance(MainActivity activity) {
            // Each seeded activity gets its own new module, so every injection sees the activity
            // being injected. The module setter is called here, before build().
            mainActivityModule(new MainActivityModule(activity));
        }
    }
}
