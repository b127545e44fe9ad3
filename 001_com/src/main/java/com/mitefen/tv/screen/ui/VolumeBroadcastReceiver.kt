package com.mitefen.tv.screen.ui

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

/**
 * Applies the volume that a DLNA controller sets.
 */
class VolumeBroadcastReceiver(private val context: Context) : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
    }
}
