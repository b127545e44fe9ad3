/*
 * Base activity that lets a media player act as a DLNA renderer. Subclasses do the actual playback
 * through the abstract hooks, and this class owns the play list, the current index and the state
 * sent back to the controller. Control commands arrive as broadcasts at RendererCommandBroadCast,
 * which either moves through mediaItemList itself or calls the hooks. State, position and track
 * changes go back out as STATE broadcasts, mostly only while in renderer mode. Subclasses load
 * media through onCallHandleURL and report playback events through the onCall* and do* methods;
 * PlayerCommandBroadCast closes this player when told to by other players or apps.
 */
package com.dortenia.mediacenter.plugins.renderplay;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.Window;
import android.view.WindowManager;

import com.dortenia.mediacenter.common.logging.Log;
import com.dortenia.mediacenter.common.logging.LogFactory;
import com.dortenia.mediacenter.common.util.CollectionUtils;
import com.dortenia.mediacenter.common.util.ReflectionUtils;
import com.dortenia.mediacenter.core.dlna.enumeration.MediaClassType;
import com.dortenia.mediacenter.core.dlna.service.renderingcontrol.object.TransformItem;
import com.dortenia.mediacenter.core.util.M3uDecoder;
import com.dortenia.mediacenter.core.util.TimeUtils;
import com.dortenia.mediacenter.dlna.dmp.model.MediaItem;
import com.dortenia.mediacenter.dlna.dmr.SysUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * This is the super-class for a renderer player to implement basic function, which is the common basic actions to transplant the android player for multi-media to the form of renderer player.
 * 用以实现一个Renderplayer所需要的最基本的功能的 超类，是将一个Android 多媒体播放器移植成为Renderplay形态 所需要的最基本的通用操作, 如事件响应,数据采集存取,远程调用等等。
 */
public abstract class MediaRenderPlayerActivity extends Activity {

    protected static Log logger = LogFactory.getLog(MediaRenderPlayerActivity.class);

    public static final String ACTION_COMMAND_FINISH = "com.dortenia.mediacenter.player.FINISH";
    /**
     * Action on which controller commands arrive; the sender puts the command name in the
     * "command" extra.
     */
    public static final String ACTION_COMMAND_CONTROL = "com.android.rockchip.mediashare.player.command";
    public static final String STATE_STOPPED = "STOPPED";
    public static final String STATE_PLAYING = "PLAYING";
    public static final String STATE_TRANS = "TRANSITIONING";
    public static final String STATE_PAUSED_PLAYBACK = "PAUSED_PLAYBACK";
    public static final String STOP_ACTION = "com.dortenia.internal.appservicecommand.stop";
    public static final String CMDFROM = "commandfrom";
    public static final String CMDFROM_DLNA = "dlna";
    public static final String KEY_MEDIA_TYPE = "MEDIA_TYPE";
    public static final String KEY_SYS_TIME = "SYS_TIME";
    /**
     * Sentinel for "not set", used for the pending seek, the start time and missing int or long
     * extras.
     */
    public static final int INVALID = -1;
    /**
     * Created when the activity is constructed, so it posts to the main thread; the progress loop
     * and handleMediaIntent both run through it.
     */
    protected Handler mMainHandler = new Handler();
    private PlayerCommandBroadCast playerCommandBroadCast;
    /**
     * Stays null unless the launching intent carries KEY_MEDIA_TYPE; PlayerCommandBroadCast
     * compares it against Finish broadcasts.
     */
    private MediaClassType mediaClassType;

    /**
     * Receives controller commands and sends state feedback; it is registered in onStart and
     * unregistered in onStop, so commands are handled only while the activity is started.
     */
    public class RendererCommandBroadCast extends BroadcastReceiver {

        private Context hostContext;

        public RendererCommandBroadCast(Context context) {
            super();
            this.hostContext = context;
        }

        /**
         * Notice the interface which will controll renderservice to update status
         * 用来通知控制器端的接口
         * @param intent
         */
        public void noticeService(Intent intent) {
            // 只有渲染播放才有状态变化通知
            if (!rendererPlay || isFinishing()) {
                // Feedback is also suppressed once finishing, which is why finish() notifies
                // before it calls super.finish().
                return;
            }

            // Overwrites any action the caller set, so callers build the Intent with extras only.
            intent.setAction("com.dortenia.mediacenter.player.STATE");
            hostContext.sendBroadcast(intent);
        }

        /**
         * Notice the interface which will controll renderservice to update status
         * 用来通知控制器端的接口
         */
        public void noticeService(String command, String key, String value) {
            // 只有渲染播放才有状态变化通知
            if (!rendererPlay || isFinishing()) {
                return;
            }

            Intent intent = new Intent("com.dortenia.mediacenter.player.STATE");
            intent.putExtra("command", command);
            intent.putExtra(key, value);

            hostContext.sendBroadcast(intent);
        }

        /**
         * 用来通知控制器端的接口
         */
        public void noticeStateChanged(String currentState) {
            // Passing nulls means no extra pair is added.
            noticeStateChanged(currentState, null, null);
        }

        /**
         * 用来通知控制器端的接口
         */
        public void noticeStateChanged(String currentState, String key, String value) {
            // 只有渲染播放才有状态变化通知
            if (!rendererPlay || isFinishing()) {
                return;
            }

            Intent intent = new Intent("com.dortenia.mediacenter.player.STATE");
            intent.putExtra("mediastate", currentState);

            // The extra pair is added only when both key and value are non-null.
            if (null != key && null != value) {
                intent.putExtra(key, value);
            }

            // 记下当前的状态值, 由成员变量currentState
            MediaRenderPlayerActivity.this.currentState = currentState;

            hostContext.sendBroadcast(intent);
        }

        /**
         * 处理接收到的控制广播，包括命令"Stop","Play","Pause","Seek","Next","Previous","volumeajust","Finish","Exit","Transform"
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            // 判断是否为用于RenderControl的广播
            if (!ACTION_COMMAND_CONTROL.equals(action)) {
                return;
            }

            // 获取命令
            String command = intent.getStringExtra("command");

            // 子类实现的处理前
            if (!onCommandHandleBefore(command)) {
                // A subclass can veto any command by returning false; onCommandHandleAfter is then
                // skipped as well.
                return;
            }

            // 正在关闭时不处理
            if (isFinishing()) {
                return;
            }

            // 实例化反馈的Intent
            Intent local = new Intent("com.dortenia.mediacenter.player.STATE");
            // This feedback intent is only sent for Exit, and for Next or Previous when the move
            // falls back to the subclass.
            local.putExtra("command", command);

            if ("Stop".equals(command)) {
                onCommandStop();
            } else if ("Play".equals(command)) {
                onCommandPlay();
            } else if ("Pause".equals(command)) {
                onCommandPause();
            } else if ("Seek".equals(command)) {
                // "Seek": "REL_TIME"为时间, "REL_COUNT"为百分比, "TRACK_NR"为轨道号
                String position = intent.getStringExtra("position");
                String realtime = intent.getStringExtra("realtime");

                int seekMs;

                if ("REL_TIME".equals(position)) {
                    // The time string is converted to milliseconds, and the seek is issued at once
                    // even if the player is still preparing.
                    seekMs = TimeUtils.convertRealTimeToInt(realtime);
                    onCommandSeek(seekMs);

                    // 如果播放未准备好，记下Seek位置，准备好后再调用
                    if (!playerPrepared) {
                        // onCallMediaPrepared replays this position; only REL_TIME seeks are held
                        // back this way.
                        pendingSeekPosition = seekMs;
                    }
                } else if ("REL_COUNT".equals(position)) {
                    double percentage = Double.parseDouble(realtime);
                    // The value is multiplied straight into the duration: "0.25" with a 200000 ms
                    // duration seeks to 50000; a non-numeric value throws out of onReceive.
                    seekMs = (int) (percentage * getMediaDuration());
                    onCommandSeek(seekMs);
                } else if ("TRACK_NR".equals(position)) {
                    // Track numbers are 1-based: "3" selects index 2 if the list has at least
                    // three items, and out-of-range numbers are ignored.
                    int trackNumber = Integer.parseInt(realtime);
                    int size = mediaItemList.size();

                    if ((trackNumber - 1 >= 0) && (trackNumber - 1 < size)) {
                        mediaPlayIndex = trackNumber - 1;
                        currentMediaItem = mediaItemList.get(mediaPlayIndex);
                        currentUri = Uri.parse(currentMediaItem.getResourceURL());

                        // 重置状态
                        resetForNewMedia();
                    }
                }

            } else if ("Next".equals(command)) {
                // 首先先判断是否有Playlist，可以直接跳转
                if (!doNext()) {
                    // Taken at the last index or with an empty list; the feedback is broadcast
                    // directly, so it is sent even outside renderer mode.
                    onCommandNext();

                    // 反馈成功
                    currentState = isMediaPlaying() ? STATE_PLAYING : STATE_PAUSED_PLAYBACK;
                    local.putExtra("mediastate", currentState);
                    local.putExtra("realtime", getPositionText());
                    hostContext.sendBroadcast(local);
                }

            } else if ("Previous".equals(command)) {
                // 首先先判断是否有Playlist，可以直接跳转
                if (!doPrevious()) {
                    // Same fallback as Next, taken at index 0 or with an empty list.
                    onCommandPrevious();

                    // 反馈成功
                    currentState = isMediaPlaying() ? STATE_PLAYING : STATE_PAUSED_PLAYBACK;
                    local.putExtra("mediastate", currentState);
                    local.putExtra("realtime", getPositionText());
                    hostContext.sendBroadcast(local);
                }

            } else if ("volumeajust".equals(command)) {
                int volumevalue = intent.getIntExtra("volumevalue", INVALID);

                if (volumevalue != INVALID) {
                    // Applied to the stream returned by getVolumeMode; a missing volumevalue extra
                    // is ignored.
                    SysUtils.setVolume(context, getVolumeMode(), volumevalue);
                }
            } else if ("Finish".equals(command)) {
                // 判断是否是当前播放的指示
                long startTime = intent.getLongExtra(KEY_SYS_TIME, INVALID);

                // An instance ignores a Finish carrying its own startTime; a Finish with no time
                // reads INVALID, never a real start time, so it always closes.
                if (startTime != MediaRenderPlayerActivity.this.startTime) {
                    // Clearing rendererPlay first silences the Stop feedback that finish() would
                    // send.
                    rendererPlay = false;
                    finish();
                }
            } else if ("Exit".equals(command)) {
                rendererPlay = false;
                finish();

                // finish() sent nothing because rendererPlay is already false, so the STOPPED
                // state and zero position are broadcast explicitly here.
                currentState = STATE_STOPPED;
                local.putExtra("mediastate", currentState);
                local.putExtra("realtime", TimeUtils.convertToRealTime(0));
                hostContext.sendBroadcast(local);

            } else if ("Transform".equals(command)) {
                // The default onCommandTransform does nothing; subclasses override it.
                TransformItem transformItem = (TransformItem) intent.getSerializableExtra("transformitem");
                onCommandTransform(transformItem);
            }

            // 子类实现的处理后
            onCommandHandleAfter(command);
        }

        public void registerReceiver() {
            IntentFilter intentFilter = new IntentFilter(ACTION_COMMAND_CONTROL);

            // Registered as exported, so broadcasts from other apps are delivered.
            SysUtils.registerReceiver(hostContext, this, intentFilter, Context.RECEIVER_EXPORTED);
        }

        public void unregisterReceiver() {
            hostContext.unregisterReceiver(this);
        }
    }

    /**
     * Registered in onCreate and unregistered in onDestroy, so it stays active while the activity
     * is stopped.
     */
    private class PlayerCommandBroadCast extends BroadcastReceiver {

        private Context hostContext;

        public PlayerCommandBroadCast(Context context) {
            super();
            this.hostContext = context;
        }

        /**
         * @see android.content.BroadcastReceiver#onReceive(android.content.Context, android.content.Intent)
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            // 其他播放器发送的Finish命令
            if (ACTION_COMMAND_FINISH.equals(action)) {
                String command = intent.getStringExtra("command");

                if ("Finish".equals(command)) {
                    MediaClassType mediaType = (MediaClassType) intent.getSerializableExtra(KEY_MEDIA_TYPE);

                    // 媒体类型不同才关闭, 避免关闭自己
                    if (mediaType != mediaClassType) {
                        rendererPlay = false;

                        logger.debug("Ready finish last player. ");
                        finish();
                    }
                }
            }
            // 其它广播Finish命令
            else if (STOP_ACTION.equals(action)) {
                // onCreate tags its own STOP broadcast with CMDFROM_DLNA, so instances of this
                // class ignore each other's start-up stop.
                String cmdfrom = intent.getStringExtra(CMDFROM);

                // 不是来自DLNA的广播Stop, 设置非播放状态并关闭本APP
                if (!CMDFROM_DLNA.equals(cmdfrom)) {
                    logger.debug("Receive the boardcast of STOP, from " + cmdfrom);
                    rendererPlay = false;

                    finish();
                }
            }

        }

        public void registerReceiver() {
            IntentFilter intentFilter = new IntentFilter(ACTION_COMMAND_FINISH);

            // 支持模拟APPService停止事件
            intentFilter.addAction(STOP_ACTION);

            SysUtils.registerReceiver(hostContext, this, intentFilter, Context.RECEIVER_EXPORTED);
        }

        public void unregisterReceiver() {
            hostContext.unregisterReceiver(this);
        }
    }

    /** 记录播放模式 **/
    private PlayMode playMode;

    /** 当前播放的Index */
    int mediaPlayIndex = 0;

    /** 当前播放的List */
    List<MediaItem> mediaItemList = new ArrayList<MediaItem>();

    /**
     * Returns null at the last index, with a negative index or with an empty list.
     */
    public MediaItem getNextMediaItem() {
        MediaItem nextMediaItem = null;
        int size = mediaItemList.size();

        if ((mediaPlayIndex >= 0) && (mediaPlayIndex < size - 1)) {
            nextMediaItem = mediaItemList.get(mediaPlayIndex + 1);
        }

        return nextMediaItem;
    }

    /**
     * Returns null at index 0 or when the index is outside the list.
     */
    public MediaItem getLastMediaItem() {
        MediaItem lastMediaItem = null;
        int size = mediaItemList.size();

        if ((mediaPlayIndex > 0) && (mediaPlayIndex < size)) {
            lastMediaItem = mediaItemList.get(mediaPlayIndex - 1);
        }

        return lastMediaItem;
    }

    /** 当前播放器的状态, 用于状态反馈 **/
    private String currentState;

    public String getCurrentState() {
        return currentState;
    }

    public int getMediaPlayIndex() {
        return mediaPlayIndex;
    }

    public MediaItem getCurrentMediaItem() {
        return currentMediaItem;
    }

    // 是否是渲染播放形式
    private boolean rendererPlay = false;

    protected boolean isRendererPlay() {
        return rendererPlay;
    }

    // Rendercontrol点播播放的URI
    Uri currentUri;

    // 当前的MediaItem
    MediaItem currentMediaItem;

    public Uri getCurrentURI() {
        return currentUri;
    }

    // Rendercontrol广播功能
    RendererCommandBroadCast rendererCommandBroadCast;

    /**
     * Set once in onCreate to wall-clock milliseconds; it identifies this instance in Finish
     * commands.
     */
    private long startTime = INVALID;

    // 本地状态变量
    private boolean playerPrepared = false;
    /**
     * A REL_TIME seek received before preparation completes; INVALID means none is pending.
     */
    private int pendingSeekPosition = INVALID;

    /**
     * Sends a Position update and reposts itself every 1000 ms; it stops once finishing or out of
     * renderer mode, and finish, onDestroy and doStop remove it.
     */
    Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            if (isFinishing() || !rendererPlay) {
                return;
            }

            Intent local = new Intent();

            local.putExtra("command", "Position");
            local.putExtra("realtime", getPositionText());

            rendererCommandBroadCast.noticeService(local);

            mMainHandler.postDelayed(progressRunnable, 1000);
        }
    };

    protected void setFullScreen() {
        if (isAndroid4Plus()) {
            try {
                int code = 0;

                if (Build.VERSION.SDK_INT <= 16) {
                    // SDK 16 and below uses SHOW_FULLSCREEN; on exactly 16, FULLSCREEN is ORed in
                    // as well when it reads positive.
                    code = (Integer) ReflectionUtils.getStaticFieldValue("android.view.View", "SYSTEM_UI_FLAG_SHOW_FULLSCREEN");

                    if (Build.VERSION.SDK_INT == 16) {
                        int oldCode = (Integer) ReflectionUtils.getStaticFieldValue("android.view.View", "SYSTEM_UI_FLAG_FULLSCREEN");

                        if (oldCode > 0) {
                            code = code | oldCode;
                        }

                    }

                } else if (Build.VERSION.SDK_INT <= 18) {
                    // SDK 17 and 18 hide both the status bar and navigation.
                    code = (Integer) ReflectionUtils.getStaticFieldValue("android.view.View", "SYSTEM_UI_FLAG_FULLSCREEN") | (Integer) ReflectionUtils.getStaticFieldValue("android.view.View",
                            "SYSTEM_UI_FLAG_HIDE_NAVIGATION");

                } else {
                    // SDK 19 and above also add immersive sticky, so the bars hide again after the
                    // user swipes them in.
                    code = (Integer) ReflectionUtils.getStaticFieldValue("android.view.View", "SYSTEM_UI_FLAG_FULLSCREEN") | (Integer) ReflectionUtils.getStaticFieldValue("android.view.View",
                            "SYSTEM_UI_FLAG_HIDE_NAVIGATION") | (Integer) ReflectionUtils.getStaticFieldValue("android.view.View", "SYSTEM_UI_FLAG_IMMERSIVE_STICKY");
                }

                // The flags are read and applied through reflection; any exception is logged and
                // the window is left unchanged.
                ReflectionUtils.invokeMethod(this.getWindow().getDecorView(), "setSystemUiVisibility", new Class<?>[] { int.class }, new Object[] { Integer.valueOf(code) });

            } catch (Exception e) {
                logger.error("Set fullscreen error. ");
            }

        } else {
            // Before ICS (SDK below 14), only the window fullscreen flag is used.
            this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    protected boolean isAndroid4Plus() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            return true;
        }

        return false;
    }

    protected abstract void onCommandNext();

    protected abstract void onCommandPrevious();

    protected abstract void onCommandPlay();

    protected abstract void onCommandPause();

    protected abstract void onCommandStop();

    protected abstract boolean isMediaPlaying();

    protected abstract void onCommandSeek(int position);

    protected abstract void onCommandNewMedia();

    /**
     * Return false to drop the command entirely.
     */
    protected abstract boolean onCommandHandleBefore(String command);

    protected abstract void onCommandHandleAfter(String command);

    protected abstract int getMediaDuration();

    protected abstract int getMediaCurrentPosition();

    /**
     * True makes doStart launch the one-second position loop.
     */
    protected abstract boolean hasProgressUpdater();

    /**
     * Updates the field and stores the id under "MediaPlayMode"; commit writes synchronously.
     */
    protected void savePlayMode(PlayMode playMode) {
        this.playMode = playMode;

        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = sp.edit();

        editor.putInt("MediaPlayMode", playMode.getId());

        editor.commit();
    }

    protected PlayMode getPlayMode() {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);

        // Defaults to Order when nothing is saved; an unknown stored id makes getPlayModeById
        // return null; the playMode field is not set here.
        int mode = sp.getInt("MediaPlayMode", PlayMode.Order.getId());

        return PlayMode.getPlayModeById(mode);
    }

    protected void showError() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // This must run before any content is set, so subclasses set their layout after
        // super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        Intent intent = getIntent();

        if (intent == null) {
            finish();
            return;
        }

        if (savedInstanceState != null) {
            // Restores the index that onSaveInstanceState saved; handleMediaIntent reads it as
            // mediaSelect, and only on the mediaList path.
            int mediaSelect = savedInstanceState.getInt("mediaSelect", INVALID);

            if (mediaSelect >= 0) {
                intent.putExtra("mediaSelect", mediaSelect);
            }
        }

        if (intent.hasExtra(KEY_MEDIA_TYPE)) {
            mediaClassType = (MediaClassType) intent.getSerializableExtra(KEY_MEDIA_TYPE);

            logger.debug("Media type is " + mediaClassType.getDefaultMime());
        }

        startTime = System.currentTimeMillis();

        // 发送Stop广播, 置其他应用程序为非播放状态
        Intent finish = new Intent(STOP_ACTION);
        // Other apps receiving STOP_ACTION are told to stop; the dlna tag keeps players built on
        // this class from reacting, and this broadcast is sent before this instance registers its
        // own receiver.
        finish.putExtra(CMDFROM, CMDFROM_DLNA);

        sendBroadcast(finish);

        // 是否是渲染播放启动
        rendererPlay = getIntent().getBooleanExtra("isRenderPlay", false);

        // 获取播放模式, 渲染按照顺序播放
        if (rendererPlay) {
            // Renderer playback always plays in order; local playback uses the saved mode.
            playMode = PlayMode.Order;
        } else {
            playMode = getPlayMode();
        }

        rendererCommandBroadCast = new RendererCommandBroadCast(this);

        playerCommandBroadCast = new PlayerCommandBroadCast(this);
        playerCommandBroadCast.registerReceiver();

        // 初始化标识位
        playerPrepared = false;
        pendingSeekPosition = INVALID;
    }

    protected Handler getMainHandler() {
        return mMainHandler;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        boolean newIsRenderPlay = intent.getBooleanExtra("isRenderPlay", false);

        // Entering renderer mode forces Order, while leaving renderer mode keeps the current mode.
        if (!this.rendererPlay && newIsRenderPlay) {
            this.playMode = PlayMode.Order;
        }

        this.rendererPlay = newIsRenderPlay;

        // The new intent means new media, so preparation state and any pending seek from the old
        // media are dropped.
        playerPrepared = false;
        pendingSeekPosition = INVALID;

        super.onNewIntent(intent);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putInt("mediaSelect", mediaPlayIndex);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Paired with the unregister in onStop.
        rendererCommandBroadCast.registerReceiver();
    }

    protected void onHandleURLCompletion(Uri dataSource) {
    }

    public void onCallHandleURL(Intent intent) {
        handleMediaIntent(intent);
    }

    private void handleMediaIntent(final Intent intent) {
        // The Thread object is only used as a Runnable: the main handler runs it on the main
        // thread, after this call returns.
        mMainHandler.post(new Thread() {
            public void run() {
                // 清空当前的列表
                mediaItemList.clear();

                if (intent.hasExtra("mediaList")) {
                    // 判断列表是否有效
                    ArrayList<MediaItem> mediaItems = (ArrayList<MediaItem>) intent.getSerializableExtra("mediaList");

                    if (CollectionUtils.isEmpty(mediaItems)) {
                        // 关闭播放器
                        finish();

                        // 显示无法播放
                        showError();

                        return;
                    }

                    // 获取当前的媒体索引值
                    mediaPlayIndex = intent.getIntExtra("mediaSelect", 0);

                    // Out-of-range selections fall back to the first item; for example,
                    // mediaSelect 5 with three items becomes 0.
                    if ((mediaPlayIndex < 0) || (mediaPlayIndex >= mediaItems.size())) {
                        mediaPlayIndex = 0;
                    }

                    // 添加到列表中
                    mediaItemList.addAll(mediaItems);
                } else {
                    currentUri = intent.getData();

                    if (currentUri != null) {
                        String currentString = currentUri.toString();

                        // 如果是m3u文件
                        if (M3uDecoder.isM3u(currentString)) {
                            // Null entries are skipped; m3u entries get a URL but no title.
                            for (Uri u : M3uDecoder.decodeM3u(currentString)) {
                                if (u == null) {
                                    continue;
                                }

                                MediaItem mediaItem = new MediaItem();

                                mediaItem.setResourceURL(u.toString());

                                mediaItemList.add(mediaItem);
                            }

                        } else {
                            MediaItem mediaItem = new MediaItem();

                            mediaItem.setResourceURL(currentString);
                            mediaItem.setTitle(intent.getStringExtra("mediaTitle"));

                            mediaItemList.add(mediaItem);
                        }

                        mediaPlayIndex = 0;
                    } else {
                        // 尝试获取Mediaplaylist
                        MediaPlayListTempCache mediaPlayListTempCache = MediaPlayListTempCache.getInstance();

                        if (!mediaPlayListTempCache.hasPlayList()) {
                            // 关闭播放器
                            finish();

                            // 显示无法播放
                            showError();

                            return;
                        }

                        mediaItemList.addAll(mediaPlayListTempCache.getPlayList());
                        mediaPlayIndex = mediaPlayListTempCache.getPlayIndex();

                        // Resetting the cache consumes its play list, so it is taken only once.
                        mediaPlayListTempCache.reset();
                    }

                }

                // Catches an m3u that yielded no URIs or a cached list that was empty.
                if (mediaItemList.size() == 0) {
                    // 关闭播放器
                    finish();

                    // 显示无法播放
                    showError();

                    return;
                }

                MediaItem mediaItem = mediaItemList.get(mediaPlayIndex);

                // 如果资源无效
                String mediaURL = mediaItem.getResourceURL();

                if (mediaURL == null) {
                    finish();

                    return;
                }

                // 如果是同一个资源且播放器不空闲, 直接返回
                if ((currentMediaItem != null) && mediaURL.equals(currentMediaItem.getResourceURL()) && isMediaPlaying()) {
                    logger.warn("The same URI: " + currentUri);

                    return;
                }

                currentMediaItem = mediaItem;
                currentUri = Uri.parse(currentMediaItem.getResourceURL());

                logger.debug("Media Player URI: " + currentUri);

                // This is the hook where subclasses start loading currentUri.
                onHandleURLCompletion(currentUri);
            }
        });
    }

    /**
     * Subclasses call this when the player is ready; it replays any held-back seek and then
     * reports Play together with the duration.
     */
    public void onCallMediaPrepared() {
        playerPrepared = true;

        // 执行Preparing时, 暂缓的Seek命令
        if (playerPrepared && (pendingSeekPosition != INVALID)) {
            onCommandSeek(pendingSeekPosition);
            pendingSeekPosition = INVALID;
        }

        sendPlayState();
    }

    /**
     * Goes through noticeService, so nothing is sent outside renderer mode, but currentState is
     * still updated.
     */
    private void sendPlayState() {
        Intent local = new Intent();
        local.putExtra("command", "Play");

        local.putExtra("CurrentDuration", getDurationText());

        local.putExtra("mediastate", STATE_PLAYING);

        currentState = STATE_PLAYING;

        rendererCommandBroadCast.noticeService(local);
    }

    /**
     * Reports completion and then picks the next index according to playMode before reloading
     * through resetForNewMedia.
     */
    public void onCallMediaCompletion() {
        rendererCommandBroadCast.noticeStateChanged(STATE_STOPPED, "mediacomplete", "1");

        // 本地播放的如下处理, 播放前已经设置PlayMode
        if (playMode == PlayMode.Single) {
            finish();
            return;
        }

        int size = mediaItemList.size();

        if (playMode == PlayMode.Order) {
            // With three items, index 0 goes to 1 and 1 goes to 2, while index 2 finishes the
            // player.
            if ((mediaPlayIndex >= 0) && (mediaPlayIndex < size - 1)) {
                mediaPlayIndex++;
            } else {
                finish();

                return;
            }
        } else if (playMode == PlayMode.RepeatOne) {
            // 单曲循环, 索引不变
        } else if (playMode == PlayMode.RepeatAll) {
            // With three items, index 2 wraps to 0; RepeatOne keeps the index, so the same item
            // reloads.
            if (mediaPlayIndex >= size - 1) {
                mediaPlayIndex = 0;
            } else {
                mediaPlayIndex++;
            }
        }

        // Guards an empty list, for example RepeatAll with size 0 sets the index to 0 and then
        // finishes here; a null playMode skips every branch and replays the current item.
        if ((mediaPlayIndex < 0) || (mediaPlayIndex >= size)) {
            finish();

            return;
        }

        currentMediaItem = mediaItemList.get(mediaPlayIndex);
        currentUri = Uri.parse(currentMediaItem.getResourceURL());

        // 重置状态
        resetForNewMedia();
    }

    /**
     * 通知控制端切换到新的URI: Seek命令, TRACK_NR类型, 时间00:00:00, 状态TRANSITIONING
     */
    public void onCallURLChanged() {
        // Reports the move to a new track as a 1-based track number in TRANSITIONING state;
        // currentUri must be non-null.
        Intent local = new Intent();
        local.putExtra("command", "Seek");

        local.putExtra("position", "TRACK_NR");
        local.putExtra("realtime", "00:00:00");
        local.putExtra("CurrentTrack", mediaPlayIndex + 1);
        local.putExtra("CurrentURI", currentUri.toString());

        local.putExtra("mediastate", STATE_TRANS);

        currentState = STATE_TRANS;

        rendererCommandBroadCast.noticeService(local);

        // 广播新的URI
        sendBroadcast(new Intent("com.dortenia.mediacenter.player.NEWURL", currentUri));
    }

    private String getDurationText() {
        return TimeUtils.convertToRealTime(getMediaDuration());
    }

    final String getPositionText() {
        return TimeUtils.convertToRealTime(getMediaCurrentPosition());
    }

    @Override
    protected void onDestroy() {
        // This guards the case where onCreate finished before creating the receivers.
        if (playerCommandBroadCast == null) {
            // finished in onCreate, without an intent
            super.onDestroy();
            return;
        }
        playerCommandBroadCast.unregisterReceiver();

        mMainHandler.removeCallbacks(progressRunnable);

        // 状态变化
        currentState = STATE_STOPPED;
        rendererCommandBroadCast.noticeService("Stop", "mediastate", STATE_STOPPED);

        super.onDestroy();
    }

    @Override
    protected void onStop() {
        super.onStop();

        rendererCommandBroadCast.unregisterReceiver();
    }

    @Override
    public void finish() {
        // 删除Runnable
        mMainHandler.removeCallbacks(progressRunnable);

        currentState = STATE_STOPPED;
        // Null when onCreate finished early for a missing intent.
        if (rendererCommandBroadCast != null) {
            rendererCommandBroadCast.noticeService("Stop", "mediastate", STATE_STOPPED);
        }

        super.finish();
    }

    /**
     * Returns true after advancing: with three items, index 1 moves to 2, while at index 2 or with
     * an empty list it returns false and the index is unchanged.
     */
    public boolean doNext() {
        int size = mediaItemList.size();

        if ((mediaPlayIndex >= 0) && (mediaPlayIndex < size - 1)) {
            mediaPlayIndex++;

            currentMediaItem = mediaItemList.get(mediaPlayIndex);
            currentUri = Uri.parse(currentMediaItem.getResourceURL());

            // 重置状态
            resetForNewMedia();

            return true;
        }

        return false;
    }

    /**
     * 通知控制端暂停状态, 子类可在暂停时调用
     */
    public void doPause() {
        // Goes through noticeService, so nothing is sent outside renderer mode, while currentState
        // still changes.
        currentState = STATE_PAUSED_PLAYBACK;
        rendererCommandBroadCast.noticeService("Pause", "mediastate", STATE_PAUSED_PLAYBACK);
    }

    /**
     * Returns false at index 0 or with an empty list, leaving the index unchanged.
     */
    public boolean doPrevious() {
        int size = mediaItemList.size();

        if ((mediaPlayIndex > 0) && (mediaPlayIndex < size)) {
            mediaPlayIndex--;

            currentMediaItem = mediaItemList.get(mediaPlayIndex);
            currentUri = Uri.parse(currentMediaItem.getResourceURL());

            // 重置状态
            resetForNewMedia();

            return true;
        }

        return false;
    }

    /**
     * Reports the current position after a seek, with no mediastate.
     */
    public void doSeek() {
        Intent local = new Intent();
        local.putExtra("command", "Seek");
        local.putExtra("realtime", getPositionText());
        rendererCommandBroadCast.noticeService(local);
    }

    /**
     * Before preparation no Play state is sent here; onCallMediaPrepared sends it later.
     */
    public void doStart() {
        // 初始化发送状态
        if (playerPrepared) {
            sendPlayState();
        }

        // 启动用于状态反馈的时间Runnable
        if (hasProgressUpdater()) {
            mMainHandler.postDelayed(progressRunnable, 1000);
        }
    }

    /**
     * 通知控制端停止状态, 子类可在停止时调用
     */
    public void doStop() {
        // Clears all pending work on the main handler, including the progress loop and any queued
        // handleMediaIntent run.
        mMainHandler.removeCallbacksAndMessages(null);

        currentState = STATE_STOPPED;
        rendererCommandBroadCast.noticeService("Stop", "mediastate", STATE_STOPPED);
    }

    /**
     * Clears the preparation state and the pending seek before onCommandNewMedia, so a seek meant
     * for the previous item is not applied to the new one.
     */
    private void resetForNewMedia() {
        playerPrepared = false;
        pendingSeekPosition = INVALID;

        onCommandNewMedia();
    }

    protected void onCommandTransform(TransformItem transformItem) {
    }

    /**
     * Stream whose volume the volumeajust command changes; subclasses may override it.
     */
    public int getVolumeMode() {
        return AudioManager.STREAM_MUSIC;
    }
}
