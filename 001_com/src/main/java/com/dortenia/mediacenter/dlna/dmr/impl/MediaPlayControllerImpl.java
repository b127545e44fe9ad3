/*
 * Bridges renderer actions to the host's player activity through Android intents and keeps the
 * AVTransport state variables in step with it. setAVTransportURI works out a media type and MIME
 * type from the DIDL-Lite metadata, records the new URI in the state variables and launches the
 * player. Play after a stop relaunches the player on the stored URI; every other action is sent as
 * a control broadcast. The player reports back through STATE broadcasts, which stateReceiver
 * writes into AVTransport. TransportState therefore reflects what the player last said, not what
 * was last requested.
 */
package com.dortenia.mediacenter.dlna.dmr.impl;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.net.Uri;

import com.dortenia.mediacenter.core.dlna.enumeration.MediaClassType;
import com.dortenia.mediacenter.core.dlna.enumeration.ServiceType;
import com.dortenia.mediacenter.core.dlna.service.contentdirectory.object.ContentNode;
import com.dortenia.mediacenter.core.dlna.service.contentdirectory.object.DIDLLite;
import com.dortenia.mediacenter.core.dlna.service.contentdirectory.object.item.ItemNode;
import com.dortenia.mediacenter.core.dlna.service.renderingcontrol.object.TransformItem;
import com.dortenia.mediacenter.core.upnp.Service;
import com.dortenia.mediacenter.dlna.dmr.MediaPlayController;
import com.dortenia.mediacenter.dlna.dmr.MediaRenderer;
import com.dortenia.mediacenter.dlna.dmr.SysUtils;
import com.dortenia.mediacenter.plugins.renderplay.MediaRenderPlayerActivity;

/**
 * Plays through the host's player, a MediaRenderPlayerActivity subclass of the host's package that
 * takes ACTION_VIEW of the media's MIME type: a new URI (or Play once stopped) starts it, the other
 * actions reach it as ACTION_COMMAND_CONTROL broadcasts. The player's STATE broadcasts set the
 * renderer's AVTransport state variables.
 */
public class MediaPlayControllerImpl implements MediaPlayController
{
    /**
     * Action under which the player broadcasts its state; the receiver is registered for this
     * action alone.
     */
    private static final String ACTION_STATE = "com.dortenia.mediacenter.player.STATE";

    private final MediaRenderer renderer;

    private final Context context;

    /**
     * Media type of the current URI. setAVTransportURI stores it, and startPlayer reuses it when
     * Play restarts a stopped player.
     */
    private volatile MediaClassType mediaType;

    private volatile String mimeType;

    private final BroadcastReceiver stateReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            // A missing extra gives null, which setState ignores. A broadcast that reports only
            // some values therefore leaves the rest as they were.
            setState("TransportState", intent.getStringExtra("mediastate"));
            setState("RelativeTimePosition", intent.getStringExtra("realtime"));
            setState("CurrentTrackDuration", intent.getStringExtra("CurrentDuration"));
            setState("CurrentTrackURI", intent.getStringExtra("CurrentURI"));
            // Guarded because getIntExtra would turn a missing track into 0 and overwrite the
            // current one.
            if (intent.hasExtra("CurrentTrack"))
            {
                setState("CurrentTrack", Integer.toString(intent.getIntExtra("CurrentTrack", 0)));
            }
        }
    };

    /**
     * The renderer must have its context. The renderer starts with no media, at the volume of the
     * player's default stream (STREAM_MUSIC), not muted.
     */
    public MediaPlayControllerImpl(MediaRenderer renderer)
    {
        this.renderer = renderer;
        this.context = renderer.getDLNAContext().getContext();
        // Initial transport state: no media loaded, track 0, zero duration and zero position.
        setStates("TransportState", "NO_MEDIA_PRESENT", "TransportStatus", "OK", "TransportPlaySpeed", "1",
            "CurrentTrack", "0", "CurrentTrackDuration", "0:00:00", "RelativeTimePosition", "0:00:00");
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // Scales the stream volume to 0..100 in float arithmetic so it does not truncate. For
        // example, level 7 of 15 gives round(46.67) = 47.
        int volume = Math.round(100f * audioManager.getStreamVolume(AudioManager.STREAM_MUSIC)
            / audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
        Service renderingControl = renderer.getService(ServiceType.RenderingControl.getId());
        renderingControl.getStateVariable("Volume").setValue(Integer.toString(volume));
        renderingControl.getStateVariable("Mute").setValue("0");
        // Registered as not exported on Android 13 and later; earlier versions register without
        // the flag.
        SysUtils.registerReceiver(context, stateReceiver, new IntentFilter(ACTION_STATE), Context.RECEIVER_NOT_EXPORTED);
    }

    private String getState(String name)
    {
        return renderer.getService(ServiceType.AVTransport.getId()).getStateVariable(name).getValue();
    }

    /**
     * Sets the AVTransport state variable, unless the value is null.
     */
    private void setState(String name, String value)
    {
        if (value != null)
        {
            renderer.getService(ServiceType.AVTransport.getId()).getStateVariable(name).setValue(value);
        }
    }

    /**
     * Sets each state variable (name, then value) that has a value.
     */
    private void setStates(String... pairs)
    {
        for (int i = 0; i < pairs.length; i += 2)
        {
            setState(pairs[i], pairs[i + 1]);
        }
    }

    /**
     * The media type and MIME type come from the metadata's res, else from its class; video by
     * default.
     */
    @Override
    public void setAVTransportURI(String uri, String metaData)
    {
        // Null or empty metadata becomes an empty DIDL-Lite document, so parsing yields no nodes
        // and item ends up null.
        DIDLLite didlLite = new DIDLLite((metaData == null || metaData.length() == 0) ? "<DIDL-Lite/>" : metaData);
        ContentNode item = (didlLite.getNContentNodes() == 0) ? null : didlLite.getContentNode(0);
        // Only an item node supplies a MIME type; a container, or no node at all, leaves mime
        // null.
        String mime = (item instanceof ItemNode) ? ((ItemNode) item).getMimeType() : null;
        MediaClassType type = MediaClassType.getMediaClassTypeByMime(mime);
        // When the MIME type maps to no media type, the UPnP class decides, and VIDEO is the
        // fallback after that. The MIME type is then replaced by that type's default, so an
        // unmapped res type never reaches the player.
        if (type == null)
        {
            type = (item == null) ? null : MediaClassType.getMediaClassTypeByClass(item.getUPnPClass());
            type = (type == null) ? MediaClassType.VIDEO : type;
            mime = type.getDefaultMime();
        }
        mediaType = type;
        mimeType = mime;
        // Null metaData leaves the old metadata variables in place, because setState skips nulls.
        // TransportState holds the transitioning state until the player reports.
        setStates("AVTransportURI", uri, "AVTransportURIMetaData", metaData, "CurrentTrackURI", uri,
            "CurrentTrackMetaData", metaData, "CurrentTrack", "1", "CurrentTrackDuration", "0:00:00",
            "RelativeTimePosition", "0:00:00", "TransportState", MediaRenderPlayerActivity.STATE_TRANS);
        startPlayer();
    }

    /**
     * Closes a player of another media type and starts (or hands the URI to) the host's player.
     */
    private void startPlayer()
    {
        // Broadcast before the launch. It carries the new media type so the receiving player can
        // compare it with its own.
        Intent finish = new Intent(MediaRenderPlayerActivity.ACTION_COMMAND_FINISH);
        finish.putExtra("command", "Finish");
        finish.putExtra(MediaRenderPlayerActivity.KEY_MEDIA_TYPE, mediaType);
        context.sendBroadcast(finish);

        Intent intent = new Intent(Intent.ACTION_VIEW);
        // Reads the URI from AVTransportURI rather than from a parameter, which lets play()
        // relaunch on the last URI set.
        intent.setDataAndType(Uri.parse(getState("AVTransportURI")), mimeType);
        // Limits the ACTION_VIEW match to activities in the host's own package.
        intent.setPackage(context.getPackageName());
        intent.putExtra("isRenderPlay", true);
        intent.putExtra(MediaRenderPlayerActivity.KEY_MEDIA_TYPE, mediaType);
        intent.putExtra(MediaRenderPlayerActivity.KEY_SYS_TIME, System.currentTimeMillis());
        // Needed because the context used to start the activity need not be an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * All control broadcasts share one action. The command extra names the request, and each
     * caller adds its own extras.
     */
    private static Intent command(String command)
    {
        return new Intent(MediaRenderPlayerActivity.ACTION_COMMAND_CONTROL).putExtra("command", command);
    }

    /**
     * A stopped player is started again on the URI; a paused or playing one is told to play.
     */
    @Override
    public void play()
    {
        // TransportState here is whatever the player last reported, or the transitioning state
        // that setAVTransportURI set.
        if (MediaRenderPlayerActivity.STATE_STOPPED.equals(getState("TransportState")))
        {
            startPlayer();
        }
        else
        {
            context.sendBroadcast(command("Play"));
        }
    }

    /**
     * Neither this nor the commands below change any state variable; the new state arrives with
     * the player's next STATE broadcast.
     */
    @Override
    public void pause()
    {
        context.sendBroadcast(command("Pause"));
    }

    @Override
    public void stop()
    {
        context.sendBroadcast(command("Stop"));
    }

    @Override
    public void seek(String unit, String target)
    {
        // unit travels in the position extra and target in realtime, for example REL_TIME with
        // "0:01:30".
        context.sendBroadcast(command("Seek").putExtra("position", unit).putExtra("realtime", target));
    }

    @Override
    public void next()
    {
        context.sendBroadcast(command("Next"));
    }

    @Override
    public void previous()
    {
        context.sendBroadcast(command("Previous"));
    }

    @Override
    public void exit()
    {
        context.sendBroadcast(command("Exit"));
    }

    @Override
    public void setVolume(int volume)
    {
        // Sends the 0..100 volume unscaled under volumevalue.
        context.sendBroadcast(command("volumeajust").putExtra("volumevalue", volume));
    }

    @Override
    public void setTransform(TransformItem transformItem)
    {
        context.sendBroadcast(command("Transform").putExtra("transformitem", transformItem));
    }
}
