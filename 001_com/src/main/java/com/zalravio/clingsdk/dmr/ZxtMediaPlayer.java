package com.zalravio.clingsdk.dmr;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

/**
 * The host app's players, by the kind of media they play ("video", "image"), and the one on screen.
 * The renderer starts a player with the extras below and then controls it as a {@link Player}.
 */
public class ZxtMediaPlayer {
    /** Extras of the intent that starts a player: the URI to play, its title and its kind. */
    public static final String EXTRA_URI = "uri";
    public static final String EXTRA_TITLE = "title";
    public static final String EXTRA_KIND = "kind";

    /** What the renderer asks of the player on screen, always on the main thread; times in milliseconds. */
    public interface Player {
        void play();

        void pause();

        void seek(int millis);

        /** Ends playing and closes the player. */
        void stop();

        boolean isPlaying();

        int getPosition();

        int getDuration();
    }

    private static final Map<String, Class<? extends Activity>> players = new HashMap<>();
    private static Player player;

    public static void addMediaPlayer(String kind, Class<? extends Activity> player) {
        players.put(kind, player);
    }

    public static Class<? extends Activity> getMediaPlayer(String kind) {
        return players.get(kind);
    }

    /** The player on screen, or null. A player sets itself when it starts and clears itself when it ends. */
    public static Player getPlayer() {
        return player;
    }

    public static void setPlayer(Player player) {
        ZxtMediaPlayer.player = player;
    }
}
