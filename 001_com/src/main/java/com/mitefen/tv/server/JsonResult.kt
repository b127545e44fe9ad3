/*
 * Reply envelope that Gson writes as code, response and msg; a code of 1 means success, as
 * isSuccessful checks.
 */
package com.mitefen.tv.server

import com.google.gson.annotations.SerializedName

/**
 * JSON结果
 */

data class JsonResult<T>(
        @SerializedName("code")
        var code: Int? = 1,
        @SerializedName("response")
        var response: T? = null,
        @SerializedName("msg")
        var msg: String? = ""
) {

    val isSuccessful: Boolean
        get() = code == 1
}
