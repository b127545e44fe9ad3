/*
 * Epoxy model that shows one image file in the ImageView of the item_photo layout.
 */
package com.mitefen.tv.screen.ui

import android.graphics.BitmapFactory
import android.widget.ImageView
import com.airbnb.epoxy.EpoxyModel
import com.mitefen.tv.screen.R

/**
 * One local image in an Epoxy list.
 */
class PhotoModel(private val path: String) : EpoxyModel<ImageView>() {

    override fun getDefaultLayout(): Int = R.layout.item_photo

    override fun bind(view: ImageView) {
        // Decodes the file again on every bind, on the calling thread. An unreadable file gives a
        // null bitmap and an empty view.
        view.setImageBitmap(BitmapFactory.decodeFile(path))
    }
}
