package com.mitefen.tv.screen.media

/**
 * What the screen is doing: playStatus 1 playing, 2 not playing, 3 paused; playingType and
 * playingPath of the current item (-1 and "" for none).
 */
class ScreenStatus {
    var playStatus: Int = 2
    var playingType: Int = -1
    var playingPath: String = ""
}
