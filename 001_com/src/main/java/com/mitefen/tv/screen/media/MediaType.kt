/*
 * Single-bit media kind codes: IMAGE is 1 and VIDEO is 2.
 */
package com.mitefen.tv.screen.media

object MediaType {
    const val IMAGE = 0b1
    const val VIDEO = 0b10
}
