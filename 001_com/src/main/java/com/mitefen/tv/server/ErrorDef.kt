/*
 * Pairs numeric result codes with their message text.
 */
package com.mitefen.tv.server

object ErrorDef {
    val UNKNOWN_ERROR = Pair(0, "unknown error")
    val SUCCESSFUL = Pair(1, "successful")

    val FILE_NOT_FOUND = Pair(10404, "File Not Found")
    val PARAMETER_ERROR = Pair(-1, "Parameter Error")
}
