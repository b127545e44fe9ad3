/*
 * Marks Int values that must be one of the MediaType constants; the marking is kept at runtime.
 */
package com.mitefen.tv.screen.media

import android.support.annotation.IntDef
import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention

@Retention(AnnotationRetention.RUNTIME)
@IntDef(MediaType.IMAGE, MediaType.VIDEO)
annotation class Media
