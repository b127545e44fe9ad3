/*
 * Runs the library's four roles in one process and drives a single cast through their callbacks:
 * the constructor wires the server's HTTP handler, the control point shared by player and
 * controller, and this object as device listener; start shares the folder and searches for media
 * servers; deviceAdded browses a found server, stores the first item and only then searches for
 * renderers, and casts that item when one appears. The item field is the only state passed between
 * those callbacks.
 */
package com.dortenia.mediacenter.example;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.VideoView;

import com.dortenia.mediacenter.core.dlna.DLNAContext;
import com.dortenia.mediacenter.core.dlna.LocalResourceConfiguration;
import com.dortenia.mediacenter.core.dlna.handler.ResourceRequestHandler;
import com.dortenia.mediacenter.core.dlna.media.MediaParser;
import com.dortenia.mediacenter.core.dlna.service.contentdirectory.ContentDirectory;
import com.dortenia.mediacenter.core.http.HttpRequestHandlerResolver;
import com.dortenia.mediacenter.core.upnp.Device;
import com.dortenia.mediacenter.core.upnp.device.DeviceChangeListener;
import com.dortenia.mediacenter.dlna.dmc.impl.DigitalMediaControllerImpl;
import com.dortenia.mediacenter.dlna.dmp.impl.DigitalMediaPlayerImpl;
import com.dortenia.mediacenter.dlna.dmp.model.ContentItem;
import com.dortenia.mediacenter.dlna.dmp.model.MediaItem;
import com.dortenia.mediacenter.dlna.dmr.impl.DigitalMediaRendererImpl;
import com.dortenia.mediacenter.dlna.dms.impl.DigitalMediaServerImpl;
import com.dortenia.mediacenter.plugins.renderplay.MediaRenderPlayerActivity;

import java.io.File;

/**
 * The library in short, on one host: its media server (DMS) shares a folder, its player (DMP) finds that server and
 * browses the folder, and as a controller (DMC) it casts the folder's first item to its own renderer (DMR), whose
 * {@link Player} plays it.
 */
public class MediaCenterExample implements DLNAContext, DeviceChangeListener {
    /**
     * Exact type strings compared with getDeviceType, so only version 1 servers and renderers are
     * acted on.
     */
    private static final String MEDIA_SERVER = "urn:schemas-upnp-org:device:MediaServer:1";
    private static final String MEDIA_RENDERER = "urn:schemas-upnp-org:device:MediaRenderer:1";

    private final Context context;
    final DigitalMediaServerImpl server;
    final DigitalMediaRendererImpl renderer;
    final DigitalMediaPlayerImpl player;
    final DigitalMediaControllerImpl controller = new DigitalMediaControllerImpl();
    /** The item to cast, once browsed. */
    private volatile MediaItem item;

    public MediaCenterExample(Context context) {
        this.context = context;
        server = new DigitalMediaServerImpl(this);
        HttpRequestHandlerResolver resolver = new HttpRequestHandlerResolver();
        // Serves every request whose path starts with the export URI, so the shared files can be
        // fetched over HTTP under that prefix.
        resolver.register(ContentDirectory.CONTENT_EXPORT_URI + "*", new ResourceRequestHandler());
        server.setHandlerResolver(resolver);
        renderer = new DigitalMediaRendererImpl(this);
        player = new DigitalMediaPlayerImpl(this);
        // Registered before start, so devices found by the first search already reach deviceAdded.
        player.addDeviceChangeListener(this);
        // The controller sends its commands through the player's control point rather than one of
        // its own.
        controller.setControlpoint(player.getControlpoint());
    }

    @Override
    public Context getContext() {
        return context;
    }

    @Override
    public LocalResourceConfiguration getLocalResourceConfiguration() {
        return null;
    }

    /** Shares the folder, starts the server, the renderer and the player, and looks for media servers. */
    public void start(File folder) {
        server.start();
        server.addShareDirectory(folder);
        renderer.start();
        player.start();
        player.search(MEDIA_SERVER, 1);
    }

    public void stop() {
        // Stops in the reverse order of start.
        player.stop();
        renderer.stop();
        server.stop();
    }

    /** A server: browse its first folder for the first item, then look for renderers. A renderer: cast the item. */
    @Override
    public void deviceAdded(Device device) {
        if (MEDIA_SERVER.equals(device.getDeviceType())) {
            // Each browse answers on a callback; the second browse and the renderer search run
            // only after the previous answer arrives.
            player.browseRootChildren(device, (root, code) -> {
                ContentItem folder = MediaParser.parseResult(root.getResult()).get(0);
                player.browseDirectChildren(device, folder.getId(), (children, childrenCode) -> {
                    // The cast requires the folder's first entry to be a media item; a sub-folder
                    // there would throw ClassCastException.
                    item = (MediaItem) MediaParser.parseResult(children.getResult()).get(0);
                    // Renderers are searched for only once item is set, since the branch below
                    // skips any renderer seen while item is still null.
                    player.search(MEDIA_RENDERER, 1);
                });
            });
        } else if (MEDIA_RENDERER.equals(device.getDeviceType()) && item != null) {
            // Target first, then the URI, then play: each command goes to the device set here.
            controller.setTargetDevice(device);
            controller.setAVTransportURI(item);
            controller.play();
        }
    }

    @Override
    public void deviceRemoved(Device device) {
    }

    /** The host's player: the renderer starts it with the media (ACTION_VIEW), and it plays it in a VideoView. */
    public static class Player extends MediaRenderPlayerActivity {
        VideoView video;

        @Override
        protected void onCreate(Bundle state) {
            super.onCreate(state);
            video = new VideoView(this);
            setContentView(video);
            // Forwarding the VideoView's events lets the base activity know when media is ready
            // and when it ends.
            video.setOnPreparedListener(mediaPlayer -> onCallMediaPrepared());
            video.setOnCompletionListener(mediaPlayer -> onCallMediaCompletion());
            // The intent that launched the activity carries the first URL; later ones arrive
            // through onNewIntent.
            onCallHandleURL(getIntent());
        }

        @Override
        protected void onNewIntent(Intent intent) {
            super.onNewIntent(intent);
            onCallHandleURL(intent);
        }

        @Override
        protected void onHandleURLCompletion(Uri uri) {
            // Once the URL is handled, the new media is loaded and started as if commanded.
            onCommandNewMedia();
        }

        @Override
        protected void onCommandNewMedia() {
            video.setVideoURI(getCurrentURI());
            video.start();
        }

        @Override
        protected void onCommandPlay() {
            video.start();
            doStart();
        }

        @Override
        protected void onCommandPause() {
            video.pause();
            doPause();
        }

        @Override
        protected void onCommandStop() {
            video.stopPlayback();
            doStop();
        }

        @Override
        protected void onCommandSeek(int position) {
            // VideoView seeks in milliseconds, so position is taken as milliseconds.
            video.seekTo(position);
        }

        /**
         * There is no playlist here, so next and previous do nothing.
         */
        @Override
        protected void onCommandNext() {
        }

        @Override
        protected void onCommandPrevious() {
        }

        @Override
        protected boolean onCommandHandleBefore(String command) {
            return true;
        }

        @Override
        protected void onCommandHandleAfter(String command) {
        }

        @Override
        protected boolean isMediaPlaying() {
            return video.isPlaying();
        }

        @Override
        protected int getMediaDuration() {
            // Duration and position are the VideoView's values in milliseconds.
            return video.getDuration();
        }

        @Override
        protected int getMediaCurrentPosition() {
            return video.getCurrentPosition();
        }

        @Override
        protected boolean hasProgressUpdater() {
            return false;
        }
    }
}
