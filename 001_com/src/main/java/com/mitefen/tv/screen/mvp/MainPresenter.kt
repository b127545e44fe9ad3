/*
 * Keeps media materials and play plans in sync with the local database, downloads their files and
 * starts playback on the view. The sync methods fetch lists through the model and write them to
 * the database inside transactions. They push each item into a shared subject and then ask the
 * model to download it. The subject's subscriber, set up in the constructor, follows each url's
 * download status and starts or refreshes the view's videos when a status carries flag 9995.
 * playDefaults loads the stored default items as the current plan, and stop ends every
 * subscription in the shared container.
 */
package com.mitefen.tv.screen.mvp

import com.mitefen.tv.api.bean.DefaultPlan
import com.mitefen.tv.api.bean.Material
import com.mitefen.tv.api.bean.SpecialPlan
import com.mitefen.tv.screen.App
import com.mitefen.tv.screen.media.PlayItem
import com.mitefen.tv.util.LogUtils
import com.zhuge.analysis.stat.ZhugeSDK
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject
import java.io.File
import javax.inject.Inject
import timber.log.Timber

class MainPresenter @Inject constructor(
    val mainView: MainView,
    private val mainModel: MainModel
) {
    /**
     * Fed by syncMaterial and syncPlan just before each item's download is requested; as a hot
     * subject it delivers only to the subscriber already attached in init.
     */
    val subjects = PublishSubject.create<PlayItem>()
    /**
     * Holds every subscription the presenter makes, including the nested per-url status streams,
     * so stop can end them together.
     */
    val disposables = CompositeDisposable()
    /**
     * Default plan as last read by playDefaults; compared with the view's list to decide whether a
     * finished download should restart playback.
     */
    var playPlan: List<PlayItem>? = null

    init {
        // Each url pushed to subjects gets its own download-status stream, once, so a completed
        // download can start or refresh playback.
        disposables.add(subjects.distinct { it.url }.subscribe({ file ->
            disposables.add(mainModel.receiveDownloadStatus(file.url)
                .subscribe({
                    var downloadStatus = it.downloadStatus
                    // Only statuses with this flag affect playback; every other status is just
                    // logged below.
                    if (it.flag == 9995) {
                        if (mainView.playPlan?.isNotEmpty() == true) {
                            // 正在播放，更新播放
                            playPlan?.apply {
                                // Restarts only when the stored plan and the view's list differ in
                                // length. For example, 3 stored items against 2 playing gives a
                                // restart, while 3 against 3 leaves playback alone.
                                if (isNotEmpty() && playPlan?.size != mainView.playPlan?.size) {
                                    // Items whose file is not yet on disk are left out of the
                                    // restarted list.
                                    mainView.startVideos(filter { File(it.filePath).exists() })
                                }
                            }
                        } else {
                            // 未正在播放
                            mainView.startVideos(arrayListOf(file))
                        }
                    }
                    Timber.d("${downloadStatus.formatStatusString}, ${downloadStatus.percentNumber}")
                }, { Timber.e(it, "receiveDownloadStatus") }))
        }, { Timber.e(it, "PublishSubject::subscribe") }))
    }

    /**
     * Reads every DefaultPlan row on an io thread and keeps the list as playPlan. Only entries
     * whose files already exist are started; missing files are skipped here.
     */
    fun playDefaults() {
        disposables.add(
            mainModel.ormaDatabase.selectFromDefaultPlan().executeAsObservable().toList()
                .subscribeOn(Schedulers.io())
                .subscribe({ list ->
                    list?.apply {
                        playPlan = this
                        mainView.startVideos(filter { File(it.filePath).exists() })
                    }
                }, { Timber.e(it, "selectFromPlayItem") })
        )
    }

    /**
     * Proceeds only when both the HTTP response and the body report success. It then stores every
     * returned item as a Material row in one transaction before any download is requested.
     */
    fun syncMaterial() {
        disposables.add(
            mainModel.syncMaterial()
                .subscribeOn(Schedulers.io())
                .subscribe({
                    if (it.isSuccessful && it.body()?.isSuccessful == true) {
                        var result = it.body()?.response
                        var db = mainModel.ormaDatabase
                        db.transactionSync {
                            var inserts = db.prepareInsertIntoMaterial()
                            LogUtils.appendLog("---- syncMaterial：\n")
                            result?.let {
                                if (it.isNotEmpty()) {
                                    val materials= it.map {
                                        var material = Material(it)
                                        // Emitted before the download loop below runs, so the
                                        // status subscriber for this url is set up first.
                                        subjects.onNext(material)
                                        LogUtils.appendLog("${material.url} -> ${material.fileName}")
                                        material
                                    }.toMutableList()
                                    // Nothing is inserted when the result is null or empty.
                                    inserts.executeAll(materials)
                                }
                            }
                        }
                        // Downloads start only after the transaction block finishes and are built
                        // from the raw response entries.
                        result?.forEach {
                            mainModel.download(PlayItem(it))
                        }
                    }
                }, { Timber.e(it, "syncMaterial") })
        )
    }

    /**
     * Rewrites the default-plan rows, inserts special-plan rows, requests downloads and records an
     * analytics event. All of this happens inside map, so the subscriber itself only logs errors.
     */
    fun syncPlan() {
        disposables.add(
            mainModel.syncPlan()
                .map { result ->
                    if (result.isSuccessful && result.body()?.isSuccessful == true) {
                        val body = result.body()
                        val plan = body?.response
                        val db = mainModel.ormaDatabase

                        /**
                         * default
                         */
                        val defaults = plan?.default
                        db.transactionSync {
                            // Existing default rows matching this filter are removed in the same
                            // transaction that inserts the fresh list.
                            db.deleteFromDefaultPlan().urlNotEq("").execute()

                            var inserts = db.prepareInsertIntoDefaultPlan()
                            LogUtils.appendLog("---- sync default Plan：")
                            defaults?.let {
                                if (it.isNotEmpty()) {
                                    val defaultPlans = it.map {
                                        val plan = DefaultPlan(it)
                                        subjects.onNext(plan)
                                        LogUtils.appendLog("${plan.url} -> ${plan.fileName}")
                                        plan
                                    }.toMutableList()
                                    inserts.executeAll(defaultPlans)
                                }
                            }
                        }

                        /**
                         * special
                         */
                        val specials = plan?.special
                        db.transactionSync {
                            var inserts = db.prepareInsertIntoSpecialPlan()
                            LogUtils.appendLog("---- sync Special Plan: ")
                            specials?.let {
                                if (it.isNotEmpty()) {
                                    // Entries without a video are dropped both here and in the
                                    // download loop below, so stored rows and requested downloads
                                    // match.
                                    val specialPlans = it.filter {
                                        null != it.video
                                    }.map {
                                        val plan = SpecialPlan(it.video, it.playTime)
                                        subjects.onNext(plan)
                                        LogUtils.appendLog("${plan.url} -> ${plan.fileName}")
                                        plan
                                    }.toMutableList()
                                    inserts.executeAll(specialPlans)
                                }
                            }
                        }

                        // Separate try blocks mean a throw while requesting default downloads does
                        // not prevent the special downloads or the analytics event.
                        try {
                            defaults?.forEach {
                                mainModel.download(PlayItem(it))
                            }
                        } catch (e: Exception) {
                            Timber.e(e)
                        }

                        try {
                            specials?.filter { null != it.video }?.forEach {
                                mainModel.download(PlayItem(it.video))
                            }
                        } catch (e: Exception) {
                            Timber.e(e)
                        }
                        try {
                            val map = HashMap<String, Any>();
                            // Default plan names joined by commas, e.g. two plans give "a,b"; null
                            // defaults give an empty value.
                            map["播放方案"] = defaults?.map { it.getName() }?.joinToString(",") ?: ""
                            ZhugeSDK.getInstance()
                                .track(App.instance, "同步方案", map);
                        } catch (ignored: Exception) {
                        }
                    }
                    // The response passes through unchanged; the observer ignores it.
                    result
                }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({

                }, { Timber.e(it, "syncPlan") })
        )
    }

    fun setVolume(value: Int) {
        // Failures from the model are printed, not propagated to the caller.
        try {
            mainModel.setVolume(value)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun stop() {
        // A disposed CompositeDisposable stays disposed and immediately disposes anything added
        // later. After stop, the init subscriber is gone and later sync or play calls do no work.
        disposables.dispose()
        disposables.clear()
    }
}
