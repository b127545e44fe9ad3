/*
 * Checks MainActivity against plans stored in the database whose files sit in the media folder.
 * The screen plays the plan in a loop and shows an image for 5 s in a pager instead of the video
 * view. A cast or a drawer pick is not cut short by an image's timer, a default video is copied
 * when the folder is empty, and the drawer lists the plan. Screens starts and stops the activity
 * and runs the main looper on a simulated clock.
 */
package com.mitefen.tv.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.GravityCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
import com.mitefen.tv.api.bean.DefaultPlan;
import com.mitefen.tv.screen.media.MediaType;
import com.mitefen.tv.screen.media.PlayItem;
import java.io.File;
import java.time.Duration;
import java.util.Arrays;
import java.util.stream.Collectors;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowVideoView;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private ActivityController<MainActivity> screen;

    @After
    public void stop() throws Exception {
        Screens.stop(screen);
    }

    /**
     * Stores a plan entry backed by an empty file of that name; the tests need only that the file
     * exists. item_id is the name and created_at ends with it, so each drawer row shows a
     * different date text.
     */
    public static DefaultPlan stored(File dir, int type, String name) throws Exception {
        File file = new File(dir, name);
        file.createNewFile();
        DefaultPlan plan = new DefaultPlan(type, file.getPath());
        plan.setItem_id(name);
        plan.setCreated_at("2017-10-09 " + name);
        App.ormaDatabase.insertIntoDefaultPlan(plan);
        return plan;
    }

    private static String playing(MainActivity activity) {
        // The path last handed to the video view. Showing an image leaves it unchanged, which is
        // how the tests tell an image from a new video.
        return shadowOf(activity.mVideoView).getVideoPath();
    }

    @Test
    public void startPlaysTheStoredPlanInALoop() throws Exception {
        File dir = Screens.mediaDir();
        DefaultPlan first = stored(dir, MediaType.VIDEO, "a.mp4");
        DefaultPlan image = stored(dir, MediaType.IMAGE, "b.jpg");
        DefaultPlan third = stored(dir, MediaType.VIDEO, "c.mp4");
        stored(dir, MediaType.VIDEO, "d.mp4");
        // d.mp4 is stored but its file is deleted, so the plan built below holds three of the four
        // entries.
        new File(dir, "d.mp4").delete();

        screen = Screens.start();
        MainActivity activity = screen.get();
        assertEquals("设备名称：MMF-" + App.getInstance().deviceId, activity.tvDeviceId.getText().toString());
        Screens.waitFor(() -> first.getFilePath().equals(playing(activity)));
        assertEquals(Arrays.asList(first.getFilePath(), image.getFilePath(), third.getFilePath()),
                activity.getPlayPlan().stream().map(PlayItem::getFilePath).collect(Collectors.toList()));

        ShadowVideoView video = shadowOf(activity.mVideoView);
        video.getOnCompletionListener().onCompletion(null);
        // Completing a moves on to the image b: the pager shows a single page and the video view
        // is hidden.
        Screens.idle(Duration.ZERO);
        assertEquals(View.VISIBLE, activity.viewPager.getVisibility());
        assertEquals(View.GONE, activity.mVideoView.getVisibility());
        assertEquals(1, activity.viewPager.getAdapter().getCount());
        // The image lasts 5000 ms: at 4900 ms the path is still a's, and at 5000 ms c starts.
        Screens.idle(Duration.ofMillis(4900));
        assertEquals(first.getFilePath(), playing(activity));
        Screens.idle(Duration.ofMillis(100));
        assertEquals(third.getFilePath(), playing(activity));
        assertEquals(View.VISIBLE, activity.mVideoView.getVisibility());

        // Completing the last item wraps back to the first.
        video.getOnCompletionListener().onCompletion(null);
        Screens.idle(Duration.ZERO);
        assertEquals(first.getFilePath(), playing(activity));
    }

    @Test
    public void aCastOrAPickWithinAnImagesTimeIsNotCutShort() throws Exception {
        File dir = Screens.mediaDir();
        DefaultPlan first = stored(dir, MediaType.VIDEO, "a.mp4");
        DefaultPlan second = stored(dir, MediaType.IMAGE, "b.jpg");
        DefaultPlan third = stored(dir, MediaType.VIDEO, "c.mp4");
        File cast = new File(dir, "x.mp4");
        cast.createNewFile();
        screen = Screens.start();
        MainActivity activity = screen.get();
        Screens.waitFor(() -> first.getFilePath().equals(playing(activity)));
        ShadowVideoView video = shadowOf(activity.mVideoView);
        video.getOnCompletionListener().onCompletion(null);
        // The image b has run 1000 ms of its 5000 ms when the two cast images arrive.
        Screens.idle(Duration.ofMillis(1000));
        // images cast over the plan's image stay, and that image is not handed to the video view
        activity.showImagesIntercept(Arrays.asList(cast.getPath(), cast.getPath()));
        // After 5000 ms more, b's own time is over, yet the pager still holds the two cast pages.
        Screens.idle(Duration.ofMillis(5000));
        assertEquals(2, activity.viewPager.getAdapter().getCount());
        assertTrue(!second.getFilePath().equals(playing(activity)));

        activity.inStreamMedia(new PlayItem(MediaType.VIDEO, cast.getPath()));
        Screens.idle(Duration.ofMillis(5000));
        assertEquals(cast.getPath(), playing(activity));
        // the image is back for its time when the cast is closed
        activity.closeCast();
        // Trace: the pager still shows 4900 ms after closing, and c plays at 5000 ms.
        Screens.idle(Duration.ofMillis(4900));
        assertEquals(View.VISIBLE, activity.viewPager.getVisibility());
        Screens.idle(Duration.ofMillis(100));
        assertEquals(third.getFilePath(), playing(activity));

        // a pick from the drawer after a cast goes on with the plan when it ends
        activity.inStreamMedia(new PlayItem(MediaType.VIDEO, cast.getPath()));
        // The pick of c replaces the cast; when c completes, the plan continues at a, the item
        // after c.
        activity.play(third);
        Screens.idle(Duration.ZERO);
        video.getOnCompletionListener().onCompletion(null);
        Screens.idle(Duration.ZERO);
        assertEquals(first.getFilePath(), playing(activity));
    }

    @Test
    public void withNoVideoTheDefaultVideoIsCopiedAndPlayed() throws Exception {
        File dir = Screens.mediaDir();
        screen = Screens.start();
        File copied = new File(dir, "default_video.mp4");
        // Waits until the copied default video is the one playing; a non-zero length shows that
        // content was copied, not just that a file was created.
        Screens.waitFor(() -> copied.getPath().equals(playing(screen.get())));
        assertTrue(copied.length() > 0);
    }

    @Test
    public void drawerListsThePlanAndPlaysWhatIsTapped() throws Exception {
        File dir = Screens.mediaDir();
        DefaultPlan first = stored(dir, MediaType.VIDEO, "a.mp4");
        DefaultPlan second = stored(dir, MediaType.VIDEO, "c.mp4");
        screen = Screens.start();
        MainActivity activity = screen.get();
        Screens.waitFor(() -> first.getFilePath().equals(playing(activity)));
        activity.drawerLayout.openDrawer(GravityCompat.START);
        RecyclerView list = activity.navRecyclerView;
        // Four rows: a Next row, a header row, then one row per plan, a before c.
        Screens.waitFor(() -> list.getChildCount() == 4);

        assertEquals("Next", ((TextView) list.getChildAt(0).findViewById(R.id.tv_text)).getText().toString());
        assertEquals("播放列表", ((TextView) list.getChildAt(1).findViewById(R.id.tv_text)).getText().toString());
        // A plan row holds its created_at text first and its path second.
        TextView date = (TextView) ((android.view.ViewGroup) list.getChildAt(3)).getChildAt(0);
        TextView path = (TextView) ((android.view.ViewGroup) list.getChildAt(3)).getChildAt(1);
        assertEquals(Arrays.asList(second.getCreated_at(), second.getFilePath()),
                Arrays.asList(date.getText().toString(), path.getText().toString()));

        // Tapping Next moves from a to c, and tapping a's row plays a again.
        list.getChildAt(0).performClick();
        Screens.idle(Duration.ZERO);
        assertEquals(second.getFilePath(), playing(activity));
        list.getChildAt(2).performClick();
        Screens.idle(Duration.ZERO);
        assertEquals(first.getFilePath(), playing(activity));
    }
}
