/*
 * Passes a play list and start index between screens through one lazily created shared instance. A
 * sender calls setPlayList and setPlayIndex. The receiver reads the index and takes the list with
 * getPlayList, which empties the cache so the list is handed over once.
 */
package com.dortenia.mediacenter.plugins.renderplay;

import com.dortenia.mediacenter.dlna.dmp.model.MediaItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述: 临时保存从其他Activity中传送过来的播放列表
 *
 */

public class MediaPlayListTempCache {

    private static MediaPlayListTempCache instance;

    /**
     * 播放列表
     */
    private List<MediaItem> playList;

    /**
     * 播放的索引
     */
    private int playIndex;

    /**
     * @return 单例
     */
    public static MediaPlayListTempCache getInstance() {
        if (instance == null) {
            instance = new MediaPlayListTempCache();
        }
        return instance;
    }

    /**
     * 私有化构造
     */
    private MediaPlayListTempCache() {
    }

    /**
     * 获取当前播放的列表播放索引位置
     *
     * @return
     */
    public int getPlayIndex() {
        return playIndex;
    }

    /**
     * 获取当前要播放的列表
     *
     * @return 播放列表
     */
    public synchronized List<MediaItem> getPlayList() {
        List<MediaItem> list = playList;
        // Clearing the field makes the hand-off one-time: later calls return a new empty list
        // until setPlayList runs again.
        playList = null;
        return list == null ? new ArrayList<MediaItem>() : list;
    }

    /**
     * 是否存在播放列表
     *
     * @return
     */
    public boolean hasPlayList() {
        // A null list and an empty list both count as absent.
        return playList != null && !playList.isEmpty();

    }

    /**
     * 初始化
     */
    public void reset() {
        playList = null;
        playIndex = 0;
    }

    public void setPlayIndex(int playIndex) {
        this.playIndex = playIndex;
    }

    public void setPlayList(List<MediaItem> playList) {
        this.playList = playList;
    }

}
