package com.mitefen.tv.screen.ui

import android.app.Activity

/**
 * Plays what a DLNA controller casts to the screen.
 */
class MediaPlayerActivity : Activity()
