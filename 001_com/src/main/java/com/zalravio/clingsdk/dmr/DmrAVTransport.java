/*
 * Plays cast media on this device through the host's player activities. A cast's URI and metadata
 * are kept here and decide which player activity starts; Play, Pause, Seek and Stop go to
 * whichever player ZxtMediaPlayer holds, and transport state and position are read back from it.
 * Every call that touches a player runs on the main thread while the UPnP thread waits for its
 * result.
 */
package com.zalravio.clingsdk.dmr;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.zalravio.clingsdk.dmr.ZxtMediaPlayer.Player;

import org.jupnp.model.ModelUtil;
import org.jupnp.model.types.ErrorCode;
import org.jupnp.model.types.UnsignedIntegerFourBytes;
import org.jupnp.support.avtransport.AVTransportException;
import org.jupnp.support.avtransport.AbstractAVTransportService;
import org.jupnp.support.contentdirectory.DIDLParser;
import org.jupnp.support.model.DeviceCapabilities;
import org.jupnp.support.model.MediaInfo;
import org.jupnp.support.model.PositionInfo;
import org.jupnp.support.model.StorageMedium;
import org.jupnp.support.model.TransportAction;
import org.jupnp.support.model.TransportInfo;
import org.jupnp.support.model.TransportSettings;
import org.jupnp.support.model.TransportState;
import org.jupnp.support.model.item.ImageItem;
import org.jupnp.support.model.item.Item;

import java.net.URLConnection;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

/**
 * The renderer's AVTransport: a cast starts the player that ZxtMediaPlayer holds for the item's kind, the controls
 * reach the player on screen, and the transport and position are that player's.
 */
public class DmrAVTransport extends AbstractAVTransportService {
    private final Context context;
    /**
     * Empty until the first cast; getTransportInfo reads an empty uri as no media. Stop does not
     * clear these, so a stopped cast still reports its URI and metadata.
     */
    private String uri = "";
    private String metadata = "";

    public DmrAVTransport(Context context) {
        this.context = context;
    }

    @Override
    public UnsignedIntegerFourBytes[] getCurrentInstanceIds() {
        return new UnsignedIntegerFourBytes[] {getDefaultInstanceID()};
    }

    /** The kind comes from the DIDL item's class, or, without metadata, from the URI's file type. */
    @Override
    public void setAVTransportURI(UnsignedIntegerFourBytes instanceId, String currentURI, String currentURIMetaData) {
        // Stays null when the metadata is empty or unparsable or holds no item; then only the
        // URI's file name decides the kind.
        Item item = null;
        try {
            item = new DIDLParser().parse(currentURIMetaData).getItems().get(0);
        } catch (Exception e) {
            // no item in the metadata
        }
        String type = URLConnection.guessContentTypeFromName(currentURI);
        String kind = item instanceof ImageItem || item == null && type != null && type.startsWith("image/")
                ? "image" : "video";
        // Stored before the player starts, so transport and position queries that arrive while it
        // opens already report the new URI.
        uri = currentURI;
        metadata = currentURIMetaData;
        context.startActivity(new Intent(context, ZxtMediaPlayer.getMediaPlayer(kind))
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .putExtra(ZxtMediaPlayer.EXTRA_URI, currentURI)
                .putExtra(ZxtMediaPlayer.EXTRA_TITLE, item == null ? null : item.getTitle())
                .putExtra(ZxtMediaPlayer.EXTRA_KIND, kind));
    }

    @Override
    public void play(UnsignedIntegerFourBytes instanceId, String speed) throws AVTransportException {
        control(Player::play);
    }

    @Override
    public void pause(UnsignedIntegerFourBytes instanceId) throws AVTransportException {
        control(Player::pause);
    }

    @Override
    public void seek(UnsignedIntegerFourBytes instanceId, String unit, String target) throws AVTransportException {
        // fromTimeString gives whole seconds, cast to int before scaling: "00:01:30" becomes 90,
        // then 90000 ms.
        int millis = (int) ModelUtil.fromTimeString(target) * 1000;
        control(player -> player.seek(millis));
    }

    /** The player closes, and the renderer forgets it at once. */
    @Override
    public void stop(UnsignedIntegerFourBytes instanceId) throws AVTransportException {
        // The player is cleared before it is stopped, so getTransportInfo then reports STOPPED,
        // not the state of a player that is closing.
        control(player -> {
            ZxtMediaPlayer.setPlayer(null);
            player.stop();
        });
    }

    @Override
    public TransportInfo getTransportInfo(UnsignedIntegerFourBytes instanceId) throws AVTransportException {
        // With no player: NO_MEDIA_PRESENT if nothing was ever cast, else STOPPED. With a player:
        // PLAYING or PAUSED_PLAYBACK, by isPlaying.
        return onMain(() -> {
            Player player = ZxtMediaPlayer.getPlayer();
            if (player == null) {
                return new TransportInfo(uri.isEmpty() ? TransportState.NO_MEDIA_PRESENT : TransportState.STOPPED);
            }
            return new TransportInfo(player.isPlaying() ? TransportState.PLAYING : TransportState.PAUSED_PLAYBACK);
        });
    }

    @Override
    public PositionInfo getPositionInfo(UnsignedIntegerFourBytes instanceId) throws AVTransportException {
        return onMain(() -> {
            Player player = ZxtMediaPlayer.getPlayer();
            // Milliseconds become whole seconds, then a time string: a duration of 125000 ms gives
            // 125 s, "00:02:05". With no player, both times are zero.
            String duration = ModelUtil.toTimeString(player == null ? 0 : player.getDuration() / 1000);
            String position = ModelUtil.toTimeString(player == null ? 0 : player.getPosition() / 1000);
            // Always track 1; the position serves as both the relative time and the absolute time.
            return new PositionInfo(1, duration, metadata, uri, position, position, Integer.MAX_VALUE,
                    Integer.MAX_VALUE);
        });
    }

    @Override
    public MediaInfo getMediaInfo(UnsignedIntegerFourBytes instanceId) {
        return new MediaInfo(uri, metadata);
    }

    @Override
    public DeviceCapabilities getDeviceCapabilities(UnsignedIntegerFourBytes instanceId) {
        return new DeviceCapabilities(new StorageMedium[] {StorageMedium.NETWORK});
    }

    @Override
    public TransportSettings getTransportSettings(UnsignedIntegerFourBytes instanceId) {
        return new TransportSettings();
    }

    @Override
    protected TransportAction[] getCurrentTransportActions(UnsignedIntegerFourBytes instanceId) {
        // Exactly the four actions that control passes to a player.
        return new TransportAction[] {TransportAction.Play, TransportAction.Pause, TransportAction.Seek,
                TransportAction.Stop};
    }

    // One item at a time, nothing recorded: these have nothing to do.

    @Override
    public void setNextAVTransportURI(UnsignedIntegerFourBytes instanceId, String nextURI, String nextURIMetaData) {
    }

    @Override
    public void record(UnsignedIntegerFourBytes instanceId) {
    }

    @Override
    public void next(UnsignedIntegerFourBytes instanceId) {
    }

    @Override
    public void previous(UnsignedIntegerFourBytes instanceId) {
    }

    @Override
    public void setPlayMode(UnsignedIntegerFourBytes instanceId, String newPlayMode) {
    }

    @Override
    public void setRecordQualityMode(UnsignedIntegerFourBytes instanceId, String newRecordQualityMode) {
    }

    /**
     * Lets each action hand control a single call on the player.
     */
    private interface Command {
        void run(Player player);
    }

    /** Gives the command to the player on screen, if there is one. */
    private static void control(Command command) throws AVTransportException {
        // With no player on screen the command is dropped and the action still succeeds.
        onMain(() -> {
            Player player = ZxtMediaPlayer.getPlayer();
            if (player != null) {
                command.run(player);
            }
            return null;
        });
    }

    /** Players live on the main thread; an action waits there for its answer. */
    private static <T> T onMain(Callable<T> call) throws AVTransportException {
        // The FutureTask carries the result, or the exception thrown on the main thread, back to
        // the calling thread.
        FutureTask<T> task = new FutureTask<>(call);
        new Handler(Looper.getMainLooper()).post(task);
        try {
            // Blocks until the main thread has run the task. An exception from the call, or an
            // interrupt while waiting, becomes an ACTION_FAILED error for the controller.
            return task.get();
        } catch (Exception e) {
            throw new AVTransportException(ErrorCode.ACTION_FAILED, e.toString());
        }
    }
}
