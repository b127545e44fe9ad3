/*
 * Builds an Epoxy list for an info panel: optional time and FTP text rows, then, once a play list
 * is set, a Next row, a title row and one row per play item. Each data setter stores its value and
 * calls requestModelBuild, so buildModels reruns from the latest fields. Click listeners are read
 * only when a click happens, so setting them needs no rebuild.
 */
package com.mitefen.tv.screen.ui.model

import android.text.TextUtils

import com.airbnb.epoxy.AutoModel
import com.airbnb.epoxy.EpoxyController
import com.mitefen.tv.screen.media.PlayItem

import timber.log.Timber

class AppInfoController() : EpoxyController() {

    private var playItems : List<PlayItem>? = null
    private var clickListener: ((PlayItem) -> Unit)? = null
    private var nextItemClickListener: (() -> Unit)? = null
    private var time: String? = null
    private var ftpInfo: String? = null


    @AutoModel
    lateinit var timeItem: ItemTextModel_

    @AutoModel
    lateinit var nextItem: ItemTextModel_

    @AutoModel
    lateinit var ftpInfoItem: ItemTextModel_

    init {
        setDebugLoggingEnabled(true)
    }

    override fun buildModels() {

        // Null or empty text leaves the row out rather than showing a blank one.
        if (!TextUtils.isEmpty(time)) {
            timeItem.text(time).addTo(this)
        }
        if (!TextUtils.isEmpty(ftpInfo)) {
            ftpInfoItem.text(ftpInfo).addTo(this)
        }

        // An empty but non-null list still shows the Next and title rows.
        if (playItems != null) {
            val playItems = playItems
            ItemTextModel_().id("Play List Next")
                .text("Next").onClickListener { _ -> nextItemClickListener?.invoke() }.addTo(this)

            ItemTextModel_().id("Play List title")
                .text("播放列表").addTo(this)
            // Ids come from list position, so a given index keeps its id across updates.
            playItems?.forEachIndexed { index, playItem ->
                VideoListModel_()
                    .id(index.toLong())
                    .playItem(playItem)
                    .onClickListener { _ -> clickListener?.invoke(playItem) }.addTo(this)
            }
        }
    }

    fun setItemClickListener(clickListener: ((PlayItem) -> Unit)?) {
        this.clickListener = clickListener
    }

    fun setOnNextClickListener(nextItemClickListener: () -> Unit) {
        this.nextItemClickListener = nextItemClickListener
    }

    /**
     * Logs exceptions Epoxy would swallow, then keeps its default handling.
     */
    override fun onExceptionSwallowed(exception: RuntimeException) {
        Timber.e(exception, "onExceptionSwallowed")
        super.onExceptionSwallowed(exception)
    }


    fun setPlayItems(playItems: List<PlayItem>?) {
        this.playItems = playItems
        requestModelBuild()
    }


    fun setFtpInfo(text: String) {
        this.ftpInfo = text
        requestModelBuild()
    }

    fun setTime(text: String) {
        this.time = text
        requestModelBuild()
    }
}
