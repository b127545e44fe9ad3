package com.mitefen.tv.screen.mvp;

import com.mitefen.tv.screen.media.PlayItem;

import java.util.List;

/**
 * The screen as the presenter sees it.
 */
public interface MainView {

    void startVideos(List<PlayItem> videos);

    List<PlayItem> getPlayPlan();

    void showText(String text);
}
