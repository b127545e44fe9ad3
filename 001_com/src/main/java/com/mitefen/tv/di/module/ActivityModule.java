/*
 * Registers MainActivity's subcomponent with dagger.android. The subcomponents entry makes its
 * builder injectable, and the map binding keys that builder by activity class.
 */
package com.mitefen.tv.di.module;

import android.app.Activity;

import com.mitefen.tv.di.component.MainActivityComponent;
import com.mitefen.tv.screen.MainActivity;

import dagger.Binds;
import dagger.Module;
import dagger.android.ActivityKey;
import dagger.android.AndroidInjector;
import dagger.multibindings.IntoMap;

/**
 * Binds each activity's subcomponent builder as its injector factory.
 */
@Module(subcomponents = MainActivityComponent.class)
public abstract class ActivityModule {

    /**
     * Adds the builder to the map that DispatchingAndroidInjector searches by the activity's
     * class. Without this entry, no injector factory is found for MainActivity.
     */
    @Binds
    @IntoMap
    @ActivityKey(MainActivity.class)
    abstract AndroidInjector.Factory<? extends Activity> bindMainActivityInjectorFactory(
            MainActivityComponent.Builder builder);
}
