/*
 * Holds one video record that Gson builds from JSON, with each property read from the key named in
 * its @SerializedName. Every value, including size, duration and status, is a String, so callers
 * must parse any numbers themselves.
 */
package com.mitefen.tv.api.bean

import com.google.gson.annotations.SerializedName

/**
 * As a data class, equality, hashCode and copy cover all fifteen properties, so two records with
 * the same video_id but different video_status are not equal.
 */
data class Video (
    @SerializedName("video_id")
    val video_id : String,

    @SerializedName("video_name")
    val video_name : String,

    @SerializedName("video_url")
    val video_url : String,

    @SerializedName("group_type_id")
    val group_type_id : String,

    @SerializedName("group_id")
    val group_id : String,

    @SerializedName("salon_id")
    val salon_id : String,

    @SerializedName("stylist_id")
    val stylist_id : String,

    @SerializedName("vip_id")
    val vip_id : String,

    @SerializedName("customer_id")
    val customer_id : String,

    @SerializedName("video_status")
    val video_status : String,

    @SerializedName("video_source")
    val video_source : String,

    @SerializedName("video_size")
    val video_size : String,

    @SerializedName("video_duration")
    val video_duration : String,

    @SerializedName("video_label")
    val video_label : String,

    @SerializedName("created_at")
    val created_at : String

) {
    // Gson may leave video_name null despite the non-null type; fall back to the URL then
    fun getName() = if (video_name == null) video_url else video_name
}
