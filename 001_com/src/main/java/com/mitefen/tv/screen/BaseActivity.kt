/*
 * Runs injection from the app-wide injector for every subclassing activity, before super.onCreate
 * restores saved state.
 */
package com.mitefen.tv.screen

import android.os.Bundle
import android.support.v7.app.AppCompatActivity

open class BaseActivity:AppCompatActivity() {
    override fun onCreate(savedInstanceState:Bundle?) {
        App.getInstance().dispatchingAndroidInjector.inject(this)
        super.onCreate(savedInstanceState)
    }
}
