package com.zalravio.clingsdk.dmr;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

/**
 * The host app's players, by the kind of media they play ("video", "image").
 */
public class ZxtMediaPlayer {
    private static final Map<String, Class<? extends Activity>> players = new HashMap<>();

    public static void addMediaPlayer(String kind, Class<? extends Activity> player) {
        players.put(kind, player);
    }
}
