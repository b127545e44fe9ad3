/*
 * Holds the app_version and upgrade_file values, both as non-null strings.
 */
package com.mitefen.tv.api.bean

data class AppUpdate(val app_version: String, val upgrade_file: String)
