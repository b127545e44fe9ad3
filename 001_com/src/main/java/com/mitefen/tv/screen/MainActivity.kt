/*
 * A full-screen player that runs a playlist of videos and images, and obeys remote commands
 * arriving through HttpView and MainView: next, start, stop, status, cast, volume and reboot. The
 * playlist lives in mediaFiles. play() either loads a video into mVideoView, where completion
 * calls next(), or shows one image in viewPager and posts showNext for 5000 ms later. Casts from
 * inStreamMedia or showImagesIntercept replace this for a while; closeCast and backToVideoLoopPlay
 * bring the playlist item back, resuming at currentPosition. Commands that return a value go
 * through runOnUiThreadAndWait, so the calling thread blocks until the UI thread has run the
 * block.
 */
package com.mitefen.tv.screen

import android.annotation.SuppressLint
import android.content.Context
import android.content.IntentFilter
import android.net.wifi.WifiManager
import android.os.Bundle
import android.support.design.widget.NavigationView
import android.support.v4.view.ViewPager
import android.support.v4.widget.DrawerLayout
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import android.widget.Toast

import butterknife.BindView
import butterknife.ButterKnife

import com.evernote.android.job.JobManager
import com.zalravio.clingsdk.AppContext
import com.zalravio.clingsdk.dmr.ZxtMediaPlayer
import com.zalravio.clingsdk.dmr.acitivity.DmrBaseActivity
import com.mitefen.tv.screen.job.CheckUpdateJob
import com.mitefen.tv.screen.job.MMJobCreator
import com.mitefen.tv.screen.media.LinkList
import com.mitefen.tv.screen.media.MediaType
import com.mitefen.tv.screen.media.MediaUtils
import com.mitefen.tv.screen.media.PlayItem
import com.mitefen.tv.screen.media.ScreenStatus
import com.mitefen.tv.screen.mvp.MainPresenter
import com.mitefen.tv.screen.mvp.MainView
import com.mitefen.tv.screen.ui.ImagePagerAdapter
import com.mitefen.tv.screen.ui.MediaPlayerActivity
import com.mitefen.tv.screen.ui.VolumeBroadcastReceiver
import com.mitefen.tv.screen.ui.model.AppInfoController
import com.mitefen.tv.screen.ui.plugins.videoplay.VideoView
import com.mitefen.tv.server.FtpStarter
import com.mitefen.tv.server.HttpStarter
import com.mitefen.tv.server.HttpView
import com.mitefen.tv.server.RxAsyncHttp
import com.mitefen.tv.util.ApkUpdateUtils
import com.mitefen.tv.util.ExtStorageUtils
import com.mitefen.tv.util.UpgraderUtils
import com.zhuge.analysis.stat.ZhugeSDK

import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers

import java.io.File
import java.util.Arrays
import java.util.concurrent.FutureTask

import javax.inject.Inject

import org.json.JSONObject

import timber.log.Timber

class MainActivity : DmrBaseActivity(), HttpView, MainView {
    /**
     * The playlist stays null until startVideos sets it, so next(), getScreenStatus and
     * getPlayPlan all have to handle null.
     */
    var mediaFiles: LinkList<PlayItem>? = null
    private val infoController = AppInfoController()
    /**
     * A value of -1 means no saved position. onPause or inStreamMedia store a position here, and
     * while it is above 0, getScreenStatus reports 3 (paused).
     */
    var currentPosition = -1
    // 视频播放
    @BindView(R.id.video_view)
    lateinit var mVideoView: VideoView
    // viewpager 播放图片
    @BindView(R.id.viewPager)
    lateinit var viewPager: ViewPager
    // 标题
    @BindView(R.id.tv_toast)
    lateinit var textToast: TextView
    @BindView(R.id.drawer_layout)
    lateinit var drawerLayout: DrawerLayout

    @BindView(R.id.navigation)
    lateinit var navigationView: NavigationView
    /**
     * Not bound by ButterKnife; onCreate looks it up in the first header view of navigationView.
     */
    lateinit var navRecyclerView: RecyclerView
    @BindView(R.id.layout_wifi)
    lateinit var layoutWifi: View
    @BindView(R.id.tv_wifi)
    lateinit var tvWifi: TextView
    @BindView(R.id.tv_device_id)
    lateinit var tvDeviceId: TextView

    /**
     * Used for the start event, the HTTP server, the render name and the on-screen device label.
     */
    @Inject lateinit var deviceId: String
    @Inject lateinit var presenter: MainPresenter

    lateinit var mHttpStarter: HttpStarter

    private var mFtpStarter: FtpStarter? = null

    @SuppressLint("SetTextI18n")
    override fun onCreate(savedInstanceState: Bundle?) {
        // Inject your dependencies
        App.getInstance().dispatchingAndroidInjector.inject(this)
        // 去掉顶部状态栏
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)
        // 去掉底部导航栏
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or
            View.SYSTEM_UI_FLAG_FULLSCREEN
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        ButterKnife.bind(this)
        // Needs ButterKnife.bind to have run first, because navigationView is only set by that
        // call.
        navRecyclerView = navigationView.getHeaderView(0).findViewById<View>(R.id.nav_recycler_view) as RecyclerView
        // The !! throws at start-up if AppInfoController has no adapter.
        navRecyclerView.adapter = infoController.adapter!!

        // Any failure of ZhugeSDK init or track is swallowed so that start-up goes on.
        try {
            ZhugeSDK.getInstance().init(applicationContext)
            val eventObject = JSONObject()
            eventObject.put("deviceId", deviceId)
            eventObject.put("version", "171009-1.2.3")
            ZhugeSDK.getInstance().track(applicationContext, "启动", eventObject)
        } catch (e: Exception) { }

        mFtpStarter = FtpStarter(this)
        mVideoView.setOnPreparedListener { mVideoView.start() }
        infoController.setItemClickListener {
            drawerLayout.closeDrawer(Gravity.START)
            play(it)
        }
        infoController.setOnNextClickListener {
            drawerLayout.closeDrawer(Gravity.START)
            next()
        }
        // Playlist mode moves to the next item on completion. inStreamMedia swaps this for a loop,
        // and backToVideoLoopPlay or playing a playlist video puts it back.
        mVideoView.setOnCompletionListener { next() }

        // installUpgrader runs on its own background thread and does not hold up onCreate.
        Thread({ UpgraderUtils.installUpgrader(this) }).start()
        val jobManager = JobManager.create(this)
        // The creator is added before scheduleJob, so JobManager can build the scheduled job with
        // the presenter.
        jobManager.addJobCreator(MMJobCreator(presenter))
        CheckUpdateJob.scheduleJob()
        ApkUpdateUtils.checkUpdate(this)
        presenter.playDefaults()
        mHttpStarter = HttpStarter(this, deviceId)
        mHttpStarter.start()
        RxAsyncHttp.getInstance().setErrorCallback { Timber.d("AsyncHttp ${it.message}") }

        // sync material and plan
        presenter.syncMaterial()
        presenter.syncPlan()

        // With no video on storage, a default one is copied and played once the copy completes;
        // path!! throws if the callback passes null.
        if (ExtStorageUtils.isVideoEmpty()) {
            ExtStorageUtils.copyDefaultVideo(this, object : ExtStorageUtils.Callback {
                override fun complete(path: String?) {
                    play(PlayItem(MediaType.VIDEO, path!!))
                }
            })
        }
        // This is the same "MMF-" name that tvDeviceId shows below.
        AppContext.renderName = "MMF-$deviceId"
        // Both the "video" and "image" types are routed to MediaPlayerActivity.
        ZxtMediaPlayer.addMediaPlayer("video", MediaPlayerActivity::class.java)
        ZxtMediaPlayer.addMediaPlayer("image", MediaPlayerActivity::class.java)

        layoutWifi.visibility = View.VISIBLE
        tvDeviceId.text = "设备名称：" + "MMF-" + deviceId
        setWifiText()
        registerBroadcast()
    }

    private var wifiManager: WifiManager? = null
    fun setWifiText() {
        // There is no subscribeOn, so the callable runs on the calling thread. In RxJava 2 a null
        // SSID becomes an error, which only gets logged and leaves tvWifi as it was.
        Flowable.fromCallable {
            if (wifiManager == null) {
                wifiManager = this.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
            }
            wifiManager?.connectionInfo?.ssid
        }.observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                // An empty SSID or one containing "unknown" hides the label. Otherwise quotes are
                // stripped, so "\"Office\"" is shown as 当前WIFI：Office.
                if (TextUtils.isEmpty(it)
                    || it?.contains("unknown") == true) {
                    tvWifi.visibility = View.GONE
                } else {
                    tvWifi.text = ("当前WIFI：" + it).replace("\"", "")
                    tvWifi.visibility = View.VISIBLE
                }
            }, { Timber.e(it, "setWifiText") })
    }

    private var mVolumeBroadcastReceiver: VolumeBroadcastReceiver? = null
    fun registerBroadcast() {
        // One receiver instance is reused for every call. onDestroy unregisters it.
        if (mVolumeBroadcastReceiver == null) {
            mVolumeBroadcastReceiver = VolumeBroadcastReceiver(this.applicationContext)
        }
        val intentFilter = IntentFilter()
            intentFilter.addAction("action_dmr")
        registerReceiver(mVolumeBroadcastReceiver, intentFilter)
    }

    override fun onPause() {
        super.onPause()
        mVideoView.pause()
        // Saves the position so that onResume can seek back to it.
        currentPosition = mVideoView.currentPosition
    }

    override fun onResume() {
        super.onResume()
        mVideoView.start()
        // Seeks only to a saved position above 0, then clears it back to -1 so getScreenStatus
        // stops reporting paused.
        if (currentPosition > 0) {
            mVideoView.seekTo(currentPosition)
        }
        setWifiText()
        currentPosition = -1
    }

    override fun onDestroy() {
        ZhugeSDK.getInstance().flush(this)
        mVideoView.stopPlayback()
        mHttpStarter.stop()
        mFtpStarter?.stop()
        JobManager.instance().cancelAll()
        unregisterReceiver(mVolumeBroadcastReceiver)
        super.onDestroy()
        // Runs after super.onDestroy and ends the whole process, servers and jobs included, which
        // were stopped just above.
        android.os.Process.killProcess(android.os.Process.myPid())
    }

    override fun next(): Boolean {
        var isSuccess = false
        runOnUiThreadAndWait {
            // Returns false when there is no playlist or next() yields null. Otherwise it returns
            // play's true, which comes before the item is actually shown.
            isSuccess = play(mediaFiles?.next())
        }
        return isSuccess
    }

    /**
     * Runs the block on the UI thread and, when called from another thread (the HTTP server's),
     * waits until it has run, so that the caller gets its result.
     */
    private fun runOnUiThreadAndWait(block: () -> Unit) {
        // On the UI thread, runOnUiThread runs the task at once, so get() returns without
        // blocking. From another thread, get() waits for the main thread, and an exception in the
        // block comes back as an ExecutionException.
        val task = FutureTask(Runnable(block), Unit)
        runOnUiThread(task)
        task.get()
    }

    override fun inStreamMedia(mediaFile: PlayItem) {
        runOnUiThread {
            dismissImageCast()
            // A cast file that does not exist is ignored silently.
            if (File(mediaFile.filePath).exists()) {
                viewPager.removeCallbacks(showNext)
                // Keeps the playlist position so that backToVideoLoopPlay can resume there after
                // the cast.
                currentPosition = mVideoView.currentPosition
                // The path is compared after trimming. Casting the file that the playlist is
                // already on restarts it instead of loading it again.
                if (mediaFile.filePath?.trim() == mediaFiles?.currentData?.filePath) {
                    replay()
                } else {
                    mVideoView.stopPlayback()
                    mVideoView.setVideoPath(mediaFile.filePath)
                    mVideoView.setOnCompletionListener { loopPlayVideo(mediaFile.filePath) }
                    // There is no start() call here; the prepared listener set in onCreate starts
                    // playback.
                    mVideoView.seekTo(0)
                }
            }
        }
    }

    /**
     * Reloads the same path and re-arms itself, so the video repeats until another completion
     * listener replaces this one.
     */
    internal fun loopPlayVideo(path: String?) {
        mVideoView.setVideoPath(path)
        mVideoView.seekTo(0)
        mVideoView.setOnCompletionListener { loopPlayVideo(path) }
        mVideoView.start()
    }

    private fun backToVideoLoopPlay() {
        // An image of the playlist is no video to go back to.
        if (mediaFiles?.currentData?.type != MediaType.VIDEO) {
            mVideoView.stopPlayback()
            currentPosition = -1
            return
        }
        // The view is hidden while the playlist video reloads and is shown again at the end, even
        // if loading threw.
        mVideoView.visibility = View.GONE
        try {
            mVideoView.setVideoPath(mediaFiles?.currentData?.filePath)
            mVideoView.start()
            mVideoView.seekTo(currentPosition)
            mVideoView.setOnCompletionListener { next() }
            currentPosition = -1
        } catch (e: Exception) {
            Timber.e(e, "backToVideoLoopPlay")
        }

        mVideoView.visibility = View.VISIBLE
    }

    // Moves a shown image on to the next playlist item; what is played or cast meanwhile removes it.
    private val showNext = Runnable { play(mediaFiles!!.next()) }

    fun play(mediaFile: PlayItem?): Boolean {
        if (mediaFile == null) return false
        // The work is posted to the UI thread, and true is returned before anything is shown.
        runOnUiThread {
            // Clears any pending image advance, so at most one showNext is queued.
            viewPager.removeCallbacks(showNext)
            if (mediaFile.type == MediaType.VIDEO) {
                Timber.d("play video, ${mediaFile.filePath}")
                if (mVideoView.isPlaying) { mVideoView.stopPlayback() }
                // Playback starts through the prepared listener once the path has loaded.
                mVideoView.setVideoPath(mediaFile.filePath)
                mVideoView.setOnCompletionListener { next() }
                mVideoView.visibility = View.VISIBLE
                viewPager.visibility = View.GONE
                showText("正在播放: ${mediaFile.title}")
            } else {
                Timber.d("show image, ${mediaFile.filePath}")
                mVideoView.visibility = View.GONE
                viewPager.visibility = View.VISIBLE
                // Each image gets a one-page adapter; an image playlist entry advances after 5000
                // ms.
                viewPager.adapter = ImagePagerAdapter(arrayListOf(mediaFile.filePath))
                viewPager.postDelayed(showNext, 5000)
            }
        }
        return true
    }

    override fun start(): Boolean {
        var isSuccess = false
        runOnUiThreadAndWait {
            Timber.d("start Thread = ${Thread.currentThread().name}")
            try {
                // Gives true unless start() throws.
                mVideoView.start()
                isSuccess = true
            } catch (e: Exception) {
                Timber.e(e, "start")
                isSuccess = false
            }
        }
        return isSuccess
    }

    override fun stop(): Boolean {
        var success = false
        runOnUiThreadAndWait {
            Timber.d("stop Thread = ${Thread.currentThread().name}")
            try {
                // Pauses rather than stops, so start() can resume from the same point.
                mVideoView.pause()
                success = true
            } catch (e: Exception) {
                Timber.e(e, "stop")
            }
        }
        return success
    }

    override fun getScreenStatus(): ScreenStatus {
        val status = ScreenStatus()
        runOnUiThreadAndWait {
            // 1: playing, 2: not playing, 3: paused
            status.playStatus = if (currentPosition > 0) 3
            else if (mVideoView.isPlaying) 1
            else 2
            val file = mediaFiles?.currentData
            // With no playlist, the type is -1 and the path is empty.
            status.playingType = file?.type ?: -1
            status.playingPath = file?.filePath ?: ""
        }
        return status
    }

    override fun showImagesIntercept(imageList: MutableList<String>?) {
        // A null or empty list leaves the screen unchanged.
        if (imageList == null || imageList.isEmpty()) {
            return
        }
        runOnUiThread {
            // Restores the playlist video first, then pauses it under the image pager.
            dismissVideoCast()
            viewPager.removeCallbacks(showNext)
            Timber.d("image list = ${Arrays.toString(imageList.toTypedArray())}")
            mVideoView.pause()
            mVideoView.visibility = View.VISIBLE
            viewPager.visibility = View.VISIBLE
            viewPager.adapter = ImagePagerAdapter(imageList)
            viewPager.currentItem = 0
        }
    }

    override fun setViewPagerPosition(page: Int) {
        runOnUiThread {
            if (viewPager.isShown) {
                var index = page
                // Clamps the page to the adapter: with 5 pages, 7 becomes 4 and -2 becomes 0.
                // Nothing happens while the pager is hidden.
                if (index < 0) {
                    index = 0
                } else if (index >= viewPager.adapter!!.count) {
                    index = viewPager.adapter!!.count - 1
                }
                viewPager.currentItem = index
            }
        }
    }

    override fun closeCast() {
        runOnUiThread {
            dismissImageCast()
            dismissVideoCast()
            // An image of the playlist is shown again, for its 5000 ms.
            if (mediaFiles?.currentData?.type != MediaType.VIDEO) play(mediaFiles?.currentData)
        }
    }

    override fun replay() {
        runOnUiThread {
            // Only acts while the video view is visible, so an image on screen is left alone.
            if (mVideoView.isShown) {
                mVideoView.seekTo(0)
                mVideoView.start()
            }
        }
    }

    override fun reboot() {
        runOnUiThread {
            try {
                // Asks for root through su to reboot. A failure is only logged, and the toast
                // appears either way.
                Runtime.getRuntime().exec("su -c reboot")
            } catch (e: Exception) {
                Timber.e(e, "reboot")
            }
            Toast.makeText(this, "正在重启", Toast.LENGTH_SHORT).show()
        }
    }

    internal fun dismissImageCast() {
        // Does nothing unless the pager is visible. Otherwise it brings the video back and
        // restarts it if it was not playing.
        if (viewPager.isShown) {
            viewPager.visibility = View.GONE
            mVideoView.visibility = View.VISIBLE
            if (!mVideoView.isPlaying) {
                mVideoView.start()
            }
        }
    }

    private fun dismissVideoCast() {
        backToVideoLoopPlay()
    }

    /**
     * The back key is ignored, so the player cannot be closed with it.
     */
    override fun onBackPressed() { }

    override fun startVideos(videos: List<PlayItem>) {
        runOnUiThread {
            val file = File(FtpStarter.DIR)
            // Makes sure FtpStarter.DIR is a directory, first deleting a plain file with that
            // name.
            if (file.exists() && file.isFile) {
                file.delete()
            }
            if (!file.exists()) {
                file.mkdirs()
            }
            // Checks fileName rather than filePath. While a current file is playing, it keeps
            // running and only the list underneath changes, so its completion moves through the
            // new list.
            val playing = !TextUtils.isEmpty(mediaFiles?.currentData?.fileName)
                && mVideoView.isPlaying
                && File(mediaFiles?.currentData?.fileName).exists()

            // An empty list falls back to MediaUtils.getMediaFiles().
            mediaFiles = if (videos.isNotEmpty()) LinkList<PlayItem>(videos) else MediaUtils.getMediaFiles()
            if (!playing) {
                play(mediaFiles?.currentData)
            }
            // Refreshes the drawer list so it matches the new playlist.
            infoController.setPlayItems(mediaFiles?.data)
        }
    }

    override fun setVolume(value: Int) {
        runOnUiThread {
            // Volume changes are passed to the presenter on the UI thread.
            presenter.setVolume(value)
        }
    }

    override fun getPlayPlan(): List<PlayItem>? {
        // Reads the playlist directly without switching threads, and returns null until
        // startVideos has run.
        return mediaFiles?.data
    }

    override fun showText(text: String?) {
    }
}
