package com.mitefen.tv.screen.media

/**
 * A looping playlist: currentData starts at the first item, and next() moves on, back to the
 * first item after the last.
 */
class LinkList<T>(val data: List<T>?) {
    private var index = 0

    val currentData: T?
        get() = data?.getOrNull(index)

    fun next(): T? {
        val size = data?.size ?: 0
        if (size == 0) return null
        index = (index + 1) % size
        return currentData
    }
}
