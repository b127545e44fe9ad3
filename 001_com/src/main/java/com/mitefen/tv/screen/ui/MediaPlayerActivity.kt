package com.mitefen.tv.screen.ui

import android.app.Activity
import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import butterknife.BindView
import butterknife.ButterKnife

import com.mitefen.tv.screen.R
import com.mitefen.tv.screen.ui.plugins.videoplay.VideoView
import com.zalravio.clingsdk.dmr.ZxtMediaPlayer

import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.net.URL

import timber.log.Timber

/**
 * Plays what a DLNA controller casts to the screen: a video URI in the VideoView, an image URI in the ImageView,
 * with its title. The renderer starts it with ZxtMediaPlayer's extras and controls it as the player on screen.
 */
class MediaPlayerActivity : Activity(), ZxtMediaPlayer.Player {
    @BindView(R.id.video_view)
    lateinit var videoView: VideoView
    @BindView(R.id.image_view)
    lateinit var imageView: ImageView
    @BindView(R.id.tv_title)
    lateinit var textTitle: TextView
    private var isImage = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_media_player)
        ButterKnife.bind(this)
        // A video plays once prepared, so a Play that came before this activity was up is not lost.
        videoView.setOnPreparedListener { videoView.start() }
        videoView.setOnCompletionListener { stop() }
        ZxtMediaPlayer.setPlayer(this)
        show(intent)
    }

    /** The next cast while this player is on top (singleTop). */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        setIntent(intent)
        ZxtMediaPlayer.setPlayer(this)
        show(intent)
    }

    private fun show(intent: Intent) {
        val uri = intent.getStringExtra(ZxtMediaPlayer.EXTRA_URI)
        isImage = intent.getStringExtra(ZxtMediaPlayer.EXTRA_KIND) == "image"
        textTitle.text = intent.getStringExtra(ZxtMediaPlayer.EXTRA_TITLE)
        videoView.visibility = if (isImage) View.GONE else View.VISIBLE
        imageView.visibility = if (isImage) View.VISIBLE else View.GONE
        if (isImage) {
            videoView.stopPlayback()
            imageView.setImageDrawable(null)
            Flowable.fromCallable { URL(uri).openStream().use { BitmapFactory.decodeStream(it) } }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ imageView.setImageBitmap(it) }, { Timber.e(it, "show image") })
        } else {
            videoView.setVideoPath(uri)
        }
    }

    override fun play() = videoView.start()

    override fun pause() = videoView.pause()

    override fun seek(millis: Int) = videoView.seekTo(millis)

    override fun stop() {
        videoView.stopPlayback()
        finish()
    }

    /** An image plays for as long as it is shown. */
    override fun isPlaying(): Boolean = isImage || videoView.isPlaying

    override fun getPosition(): Int = videoView.currentPosition

    override fun getDuration(): Int = videoView.duration

    override fun onDestroy() {
        if (ZxtMediaPlayer.getPlayer() === this) {
            ZxtMediaPlayer.setPlayer(null)
        }
        super.onDestroy()
    }
}
