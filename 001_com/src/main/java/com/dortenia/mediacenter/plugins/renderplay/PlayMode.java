/*
 * Playback modes whose integer ids savePlayMode persists; getPlayModeById maps a stored id back to
 * its mode, or returns null when none matches.
 */
package com.dortenia.mediacenter.plugins.renderplay;

public enum PlayMode {
    Single(1), Order(2), RepeatOne(3), RepeatAll(4);

    private int id;

    private PlayMode(int id) {
        this.id = id;
    }

    public static PlayMode getPlayModeById(int id) {
        for (PlayMode mode : PlayMode.values()) {
            if (id == mode.getId()) {
                return mode;
            }
        }

        return null;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

}
