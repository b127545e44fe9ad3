/*
 * Declares the controls a media overlay must offer: showing it (optionally with a timeout), hiding
 * it, anchoring it to a view, enabling it and attaching a player.
 */
package com.mitefen.tv.ijkplayer.widget;

import android.view.View;
import android.widget.MediaController;

public interface IMediaController {
    void hide();

    boolean isShowing();

    void setAnchorView(View view);

    void setEnabled(boolean enable);

    void setMediaPlayer(MediaController.MediaPlayerControl player);

    void show();

    void show(int timeout);

    void showOnce(View view);

}
