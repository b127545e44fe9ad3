/*
 * Drives a stub subclass of MediaRenderPlayerActivity to check how the player gets its list and
 * picks its next item. The list comes from intent extras, from the one-shot
 * MediaPlayListTempCache, or from an M3U file, and the next item follows the saved play mode on
 * each completion. The stub records the last path segment of every media it is told to play, and
 * each test compares that record.
 */
package com.dortenia.mediacenter.plugins.renderplay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import com.dortenia.mediacenter.dlna.dmp.model.MediaItem;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A host's player plays the list it is handed and moves on by the play mode kept in the preferences. */
@RunWith(RobolectricTestRunner.class)
public class MediaRenderPlayerActivityTest {
    @Rule public TemporaryFolder folder = new TemporaryFolder();

    /** The host's player: it records the name of each media it is told to play. */
    public static class ListPlayer extends MediaRenderPlayerActivity {
        /**
         * Each media change lands here through onCommandNewMedia, so this list is the order in
         * which items were played, repeats included.
         */
        final List<String> played = new ArrayList<String>();
        /**
         * The list is loaded from the intent only after the base onCreate has run; the first entry
         * is recorded once loading completes.
         */
        @Override protected void onCreate(Bundle state) { super.onCreate(state); onCallHandleURL(getIntent()); }
        @Override protected void onHandleURLCompletion(Uri uri) { onCommandNewMedia(); }
        @Override protected void onCommandNewMedia() { played.add(getCurrentURI().getLastPathSegment()); }
        @Override protected void onCommandNext() { }
        @Override protected void onCommandPrevious() { }
        @Override protected void onCommandPlay() { }
        @Override protected void onCommandPause() { }
        @Override protected void onCommandStop() { }
        @Override protected void onCommandSeek(int ms) { }
        /**
         * Answers true for every command; the other overrides do nothing, so only media changes
         * are visible to the tests.
         */
        @Override protected boolean onCommandHandleBefore(String command) { return true; }
        @Override protected void onCommandHandleAfter(String command) { }
        @Override protected boolean isMediaPlaying() { return false; }
        @Override protected int getMediaDuration() { return 0; }
        @Override protected int getMediaCurrentPosition() { return 0; }
        @Override protected boolean hasProgressUpdater() { return false; }
    }

    private static ArrayList<MediaItem> items() {
        ArrayList<MediaItem> items = new ArrayList<MediaItem>();
        for (String name : new String[] {"a.mp4", "b.mp4", "c.mp4"}) {
            MediaItem item = new MediaItem();
            item.setResourceURL("http://127.0.0.1:9/" + name);
            items.add(item);
        }
        return items;
    }

    private static ListPlayer start(Intent intent) {
        ListPlayer player = Robolectric.buildActivity(ListPlayer.class, intent).setup().get();
        // Runs what the activity posted to the main looper during setup before the test inspects
        // it.
        shadowOf(Looper.getMainLooper()).idle();
        return player;
    }

    private static void complete(ListPlayer player, int times) {
        for (int i = 0; i < times; i++) {
            player.onCallMediaCompletion();
        }
    }

    @Test
    public void aListInTheExtrasPlaysInOrderFromTheSelectedItemThenStops() {
        // Trace: mediaSelect 1 starts at b. Previous plays a, a second previous at the first item
        // fails, next plays b, and a completion plays c.
        ListPlayer player = start(new Intent().putExtra("mediaList", items()).putExtra("mediaSelect", 1));
        assertTrue(player.doPrevious());
        assertFalse(player.doPrevious());
        assertTrue(player.doNext());
        complete(player, 1);
        assertEquals("[b.mp4, a.mp4, b.mp4, c.mp4]", player.played.toString());
        // At the last item, next fails without finishing the activity; only a completion finishes
        // it.
        assertFalse(player.doNext());
        assertFalse(player.isFinishing());
        complete(player, 1); // Order, the default, stops at the end
        assertTrue(player.isFinishing());
    }

    @Test
    public void theSavedModeRepeatsOrWrapsOrStopsAndACastGoesInOrder() {
        // This first player exists only to save RepeatAll into the preferences that the next
        // player reads.
        start(new Intent().putExtra("mediaList", items())).savePlayMode(PlayMode.RepeatAll);
        ListPlayer player = start(new Intent().putExtra("mediaList", items()));
        // Under RepeatAll, three completions play b, c and then wrap to a. A mode saved on the
        // running player applies from its next completion.
        complete(player, 3);
        player.savePlayMode(PlayMode.RepeatOne);
        complete(player, 2);
        assertEquals("[a.mp4, b.mp4, c.mp4, a.mp4, a.mp4, a.mp4]", player.played.toString());
        player.savePlayMode(PlayMode.Single);
        complete(player, 1);
        assertTrue(player.isFinishing());

        // a renderer's player goes in order whatever the saved mode
        player = start(new Intent().putExtra("mediaList", items()).putExtra("isRenderPlay", true));
        // The last saved mode is Single, yet three completions play b and c and then finish.
        complete(player, 3);
        assertEquals(3, player.played.size());
        assertTrue(player.isFinishing());
    }

    @Test
    public void theTempCacheListIsTakenOnceAndAnM3uIsExpanded() throws Exception {
        MediaPlayListTempCache.getInstance().setPlayList(items());
        MediaPlayListTempCache.getInstance().setPlayIndex(2);
        // With no extras, the player takes the cached list at index 2, so it starts at c.
        ListPlayer player = start(new Intent());
        assertTrue(player.doPrevious());
        assertEquals("[c.mp4, b.mp4]", player.played.toString());
        // The first player took the cached list, so a second one has nothing to play and finishes
        // at once.
        assertTrue(start(new Intent()).isFinishing());

        File m3u = folder.newFile("list.m3u");
        // Lines starting with # and the blank line are skipped. That leaves a local path and a
        // URL, played in file order.
        Files.write(m3u.toPath(), Arrays.asList("#EXTM3U", "#EXTINF:1,a", "/media/a.mp4", "", "http://127.0.0.1:9/b.mp4"));
        player = start(new Intent(Intent.ACTION_VIEW, Uri.fromFile(m3u)));
        complete(player, 1);
        assertEquals("[a.mp4, b.mp4]", player.played.toString());
        complete(player, 1);
        assertTrue(player.isFinishing());
    }
}
