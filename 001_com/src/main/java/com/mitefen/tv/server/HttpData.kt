/*
 * Pairs an async HTTP server request with the response that answers it, so both travel as one
 * value.
 */
package com.mitefen.tv.server

import com.koushikdutta.async.http.server.AsyncHttpServerRequest
import com.koushikdutta.async.http.server.AsyncHttpServerResponse

data class HttpData(val request: AsyncHttpServerRequest, val response: AsyncHttpServerResponse)
