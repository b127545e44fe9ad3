package com.mitefen.tv.api

import com.google.gson.Gson
import retrofit2.Converter
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Converts the content server's JSON bodies with the app's Gson.
 */
object N8GsonConverterFactory {
    @JvmStatic
    fun create(gson: Gson): Converter.Factory = GsonConverterFactory.create(gson)
}
