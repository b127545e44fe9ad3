package com.mitefen.tv.server

import com.google.gson.Gson

/**
 * The Gson shared by the HTTP replies and the update answers.
 */
object GsonObject {
    private val gson = Gson()

    @JvmStatic
    fun getInstance(): Gson = gson

    @JvmStatic
    fun toJson(src: Any?): String = gson.toJson(src)
}
