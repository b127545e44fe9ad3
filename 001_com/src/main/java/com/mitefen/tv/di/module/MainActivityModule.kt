/*
 * Exposes the MainView given to the constructor for injection within the activity scope.
 */
package com.mitefen.tv.di.module

import com.mitefen.tv.di.scope.ActivityScope
import com.mitefen.tv.screen.mvp.MainView
import dagger.Module
import dagger.Provides

@Module
class MainActivityModule(val mainView: MainView) {

    @ActivityScope
    @Provides
    fun provideMainView(): MainView {
        return mainView
    }
}
