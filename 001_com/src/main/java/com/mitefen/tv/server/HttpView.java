/*
 * Operations the HTTP control API performs on the screen: playback control, showing images or
 * streamed media, paging, ending a cast, replay, reboot and volume, plus a status snapshot.
 */
package com.mitefen.tv.server;

import com.mitefen.tv.screen.media.PlayItem;
import com.mitefen.tv.screen.media.ScreenStatus;

import java.util.List;

/**
 * The screen as the HTTP control API sees it.
 */
public interface HttpView {

    boolean start();

    boolean stop();

    boolean next();

    void showImagesIntercept(List<String> imageList);

    void inStreamMedia(PlayItem mediaFile);

    void setViewPagerPosition(int page);

    void closeCast();

    void replay();

    void reboot();

    void setVolume(int value);

    ScreenStatus getScreenStatus();
}
