/*
 * Gson-mapped time entry holding a type code plus an hour and a minute.
 */
package com.mitefen.tv.api.bean

import com.google.gson.annotations.SerializedName

data class PlayTime(@SerializedName("type") val type: Int,
                    @SerializedName("hour") val hour: Int,
                    @SerializedName("min") val min: Int
)
