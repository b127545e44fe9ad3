/*
 * ViewPager adapter over a list of image file paths. Each page is a new ImageView added to the
 * pager, and that view is also the key the pager keeps for the page.
 */
package com.mitefen.tv.screen.ui

import android.graphics.BitmapFactory
import android.support.v4.view.PagerAdapter
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

/**
 * Shows each local image full screen.
 */
class ImagePagerAdapter(private val images: List<String>) : PagerAdapter() {

    override fun getCount(): Int = images.size

    /**
     * instantiateItem returns the ImageView itself as the key, so an identity check matches each
     * page to its view.
     */
    override fun isViewFromObject(view: View, obj: Any): Boolean = view === obj

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val imageView = ImageView(container.context)
        imageView.scaleType = ImageView.ScaleType.FIT_CENTER
        // decodeFile returns null for a missing or undecodable file, which leaves the page blank.
        // The file is decoded at full size on the calling thread.
        imageView.setImageBitmap(BitmapFactory.decodeFile(images[position]))
        container.addView(imageView)
        return imageView
    }

    /**
     * Removes the view that instantiateItem added for this page.
     */
    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        container.removeView(obj as View)
    }
}
