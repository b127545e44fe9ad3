package com.mitefen.tv.screen.ui

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.media.AudioManager

import com.zalravio.clingsdk.dmr.DmrRenderingControl

/**
 * Applies the volume and mute that a DLNA controller sets (the renderer's "action_dmr" broadcast) to the music
 * stream.
 */
class VolumeBroadcastReceiver(private val context: Context) : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        val audioManager = this.context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        if (intent.hasExtra(DmrRenderingControl.EXTRA_VOLUME)) {
            // a percentage of the maximum, rounded to the nearest step, as MainModel.setVolume does
            val maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC)
            val volume = intent.getIntExtra(DmrRenderingControl.EXTRA_VOLUME, 0) / 100f * maxVolume
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, Math.round(volume), AudioManager.FLAG_SHOW_UI)
        }
        if (intent.hasExtra(DmrRenderingControl.EXTRA_MUTE)) {
            audioManager.setStreamMute(AudioManager.STREAM_MUSIC,
                intent.getBooleanExtra(DmrRenderingControl.EXTRA_MUTE, false))
        }
    }
}
