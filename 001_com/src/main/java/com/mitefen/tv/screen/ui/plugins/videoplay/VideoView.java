/*
 * Subclass of the platform VideoView that adds no behaviour. It has only the two-argument
 * constructor that layout inflation calls.
 */
package com.mitefen.tv.screen.ui.plugins.videoplay;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The screen's video player view.
 */
public class VideoView extends android.widget.VideoView {

    public VideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
