/*
 * Gson-mapped sync plan with default videos, special plan items and an updated_at string.
 */
package com.mitefen.tv.api.bean

import com.google.gson.annotations.SerializedName

data class SyncPlan(@SerializedName("default") val default: List<Video>,
                    @SerializedName("special") val special: List<SpecialPlanItem>,
                    @SerializedName("updated_at") val updated_at: String)
