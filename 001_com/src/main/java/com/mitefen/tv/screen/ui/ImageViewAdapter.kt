/*
 * Appends one PhotoModel per photo string, in the collection's iteration order.
 */
package com.mitefen.tv.screen.ui

import com.airbnb.epoxy.EpoxyAdapter

class ImageViewAdapter : EpoxyAdapter() {

    fun addPhotos(photos: Collection<String>) {
        addModels(
            photos.map { PhotoModel(it) }.toMutableList()
        )
    }
}
