/*
 * Exposes a small HTTP control API for a screen device. initServer registers GET routes on
 * RxAsyncHttp, and start and stop open and close the listener on mPort. Each route reads its query
 * parameters and calls mHttpView to act on playback, images, volume or the device. It then replies
 * with JSON built by getStatusResult, which wraps the code and message together with
 * mHttpView.screenStatus in a JsonResult. The device-id and init routes reply with their own
 * payloads instead of the screen status.
 */
package com.mitefen.tv.server

import android.text.TextUtils
import com.mitefen.ftp.FsSettings
import com.mitefen.tv.api.bean.FtpInfo
import com.mitefen.tv.screen.App
import com.mitefen.tv.screen.media.MediaType
import com.mitefen.tv.screen.media.PlayItem
import java.io.File
import timber.log.Timber

/**
 * HttpServer's presenter
 */
class HttpPresenter @JvmOverloads constructor(private val mHttpView: HttpView, private val mPort: Int = 54321, private val deviceId: String) {

    /**
     * Registers every route handler; start must still be called for the server to listen on mPort.
     */
    fun initServer() { //interfaces.
        httpGetStatus()
        httpVideoPlay()
        httpVideoStop()
        httpPlayMedia()
        httpSwitchImage()
        httpCloseCast()
        httpVideoReplay()
        httpDeviceReboot()
        httpInit()
        httpSetVolume()
        httpGetDeviceId()
        httpVideoNext()
    }

    private fun httpGetDeviceId() {
        // Replies with the constructor's deviceId as the response field rather than the screen
        // status, serialized through GsonObject.toJson directly.
        RxAsyncHttp.get("/json/getDeviceId") {//http://ip:port/json/getDeviceId
            val result = JsonResult(1, deviceId, "success")
            it.response.send(GsonObject.toJson(result))
        }
    }

    /**
     * start play video
     */
    private fun httpVideoPlay() {
        // Uses the two-argument handler form; the reply code follows whatever mHttpView.start
        // reports.
        RxAsyncHttp.get("/json/start") { _, response ->//http://ip:port/json/start
            var isSuccessful: Boolean = mHttpView.start()
            val result: String = getStatusResult(isSuccessful)
            response.send(result)
        }
    }

    /**
     * stop play video
     */
    private fun httpVideoStop() {
        RxAsyncHttp.get("/json/stop") {//http://ip:port/json/stop
            var isSuccessful: Boolean = mHttpView.stop()
            val result: String = getStatusResult(isSuccessful)
            it.response.send(result)
        }
    }

    /**
     * next video
     */
    private fun httpVideoNext() {
        RxAsyncHttp.get("/json/next") {//http://ip:port/json/next
            var isSuccessful: Boolean = mHttpView.next()
            val result: String = getStatusResult(isSuccessful)
            it.response.send(result)
        }
    }

    /**
     * play media
     */
    private fun httpPlayMedia() {
        RxAsyncHttp.get("/json/play") {//http://ip:port/json/play
            // Logs every query parameter before validation, so rejected requests are also traced.
            for (param in it.request.query) {
                Timber.d("request.query ${param.name}, ${param.value}")
            }
            val files = it.request.query.getString("files")
            val videoId = it.request.query.getString("videoId")
            // Needs at least one of files or videoId; with neither, it replies PARAMETER_ERROR and
            // calls no view method.
            if (TextUtils.isEmpty(videoId) && TextUtils.isEmpty(files)) {
                val result = getStatusResult(ErrorDef.PARAMETER_ERROR.first, ErrorDef.PARAMETER_ERROR.second)
                it.response.send(result)
                return@get
            }
            var type = it.request.query.getString("type")
            // A missing type becomes empty, so the request falls through to the videoId branch.
            if (type == null) {
                type = ""
            }
            // Type 1 wins over videoId when both are given: files="a.jpg, b.jpg" becomes
            // ["DIR/a.jpg","DIR/b.jpg"] with DIR being FtpStarter.DIR, and any path not on disk is
            // dropped before the list is shown.
            if (type.trim() == "1" && !files.isNullOrBlank()) {//images
                mHttpView.showImagesIntercept(files!!.split(",").map {
                    "${FtpStarter.DIR}/${it.trim()}"
                }.filter {
                    File(it).exists()
                }.toMutableList())
            } else if (type.trim() == "2" && !files.isNullOrBlank()) {
                //http://ip:port/json/play?type=2&files=ad/000026.mp4
                val path = "${FtpStarter.DIR}/${files!!.trim()}"
                // Unlike the other branches, type 2 hands the path to the player without checking
                // that the file exists.
                val playItem = PlayItem(MediaType.VIDEO, path)
                mHttpView.inStreamMedia(playItem)
            } else if (!videoId.isNullOrBlank()) {
                // Looks up the material row whose item_id equals videoId and takes the first
                // match, or null when there is none.
                val item = App.ormaDatabase.selectFromMaterial().item_idEq(videoId).let {
                    if (it.isEmpty() || it.none()) {
                        null
                    } else {
                        it.first()
                    }
                }

                val path = item?.filePath
                // A missing row and a row with an empty filePath both produce FILE_NOT_FOUND.
                if (path.isNullOrEmpty()) {
                    val result = getStatusResult(ErrorDef.FILE_NOT_FOUND.first, ErrorDef.FILE_NOT_FOUND.second)
                    it.response.send(result)
                    return@get
                }
                if (File(path).exists()) {//http://ip:port/json/play?videoId=1
                    mHttpView.inStreamMedia(item!!)
                } else {
                    val result = getStatusResult(ErrorDef.FILE_NOT_FOUND.first, ErrorDef.FILE_NOT_FOUND.second)
                    it.response.send(result)
                    return@get
                }
            }
            // Also reached when files is given with a type other than 1 or 2 and there is no
            // videoId; in that case nothing is played, but a success reply is still sent.
            val result: String = getStatusResult(true)
            it.response.send(result)
        }
    }

    /**
     * switch ViewPager in first page.
     */
    private fun httpSwitchImage() {
        RxAsyncHttp.get("/json/image") {//http://ip:port/json/image?page=1
            // A missing or non-numeric page becomes -1, so it fails the check below; 0 and higher
            // are accepted.
            var page = it.request.query.getString("page")?.toIntOrNull() ?: -1
            var isSuccessful: Boolean = page >= 0
            if (isSuccessful) {
                mHttpView.setViewPagerPosition(page)
            }
            // On success the message is empty rather than "success".
            val result: String = getStatusResult(isSuccessful, if (isSuccessful) "" else "page必须大于0")
            it.response.send(result)
        }
    }

    /**
     * close cast view.
     */
    private fun httpCloseCast() {
        RxAsyncHttp.get("/json/closecast") {//http://ip:port/json/closecast
            mHttpView.closeCast()
            val result = getStatusResult(true)
            it.response.send(result)
        }

    }

    private fun httpVideoReplay() {
        RxAsyncHttp.get("/json/replay") {//http://ip:port/json/replay
            mHttpView.replay()
            val result = getStatusResult(true)
            it.response.send(result)
        }
    }

    private fun httpDeviceReboot() {
        // The reply is sent before reboot is called, so the client gets its answer before the
        // device goes down.
        RxAsyncHttp.get("/json/reboot") {//http://ip:port/json/reboot
            val result = getStatusResult(true)
            it.response.send(result)
            mHttpView.reboot()
        }
    }

    /**
     * 初始化屏幕
     * 获取用户名、密码和ftp服务器端口号
     */
    private fun httpInit() {
        // Returns the FTP user name, password and port from FsSettings, letting a client upload
        // media over FTP.
        RxAsyncHttp.get("/json/init") {//http://ip:port/json/init
            val result: JsonResult<FtpInfo> = JsonResult()
            result.code = 1
            result.msg = ""
            val userName = FsSettings.getUserName()
            val passWord = FsSettings.getPassWord()
            val portNumber = FsSettings.getPortNumber()
            val ftpInfo = FtpInfo(userName, passWord, portNumber)
            result.response = ftpInfo
            val json = GsonObject.toJson(result)
            it.response.send(json)
        }
    }


    /**
     * 音量设置
     */
    private fun httpSetVolume() {
        RxAsyncHttp.get("/json/volume") {//http://ip:port/json/volume?value=ii
            // A request without a value key is rejected before any parsing.
            if (!it.request.query.containsKey("value")) {
                val result = getStatusResult(ErrorDef.PARAMETER_ERROR.first, ErrorDef.PARAMETER_ERROR.second)
                it.response.send(result)
            } else {
                var volume = 0
                try {
                    // Non-integer text such as "ii" makes toInt throw; the catch replies
                    // PARAMETER_ERROR and returns before setVolume runs. No range is enforced
                    // here.
                    volume = it.request.query.getString("value").toInt()
                } catch (e: Exception) {
                    it.response.send(getStatusResult(ErrorDef.PARAMETER_ERROR.first, ErrorDef.PARAMETER_ERROR.second))
                    return@get
                }
                mHttpView.setVolume(volume)
                val result = getStatusResult(true)
                it.response.send(result)
            }
        }
    }


    /**
     * 获取当前状态
     */
    private fun httpGetStatus() {

        // Always reports success; the useful part of the reply is the current screenStatus.
        RxAsyncHttp.get("/json/status") {//http://ip:port/json/status
            val result = getStatusResult(true)
            it.response.send(result)
        }
    }

    /**
     * return JsonResult<Object> of all kinds of screen status, and then convert to json string.
     * @param isSuccessful return code：success=1、failure=0.
     * @return json string
     */
    fun getStatusResult(isSuccessful: Boolean): String {
        // Maps true to code 1 with "success" and false to code 0 with "failure".
        val jsonResult = JsonResult<Any>()
        jsonResult.code = if (isSuccessful) 1 else 0
        jsonResult.msg = if (isSuccessful) "success" else "failure"
        jsonResult.response = mHttpView.screenStatus
        return GsonObject.getInstance().toJson(jsonResult)
    }

    /**
     * return JsonResult<Object> of all kinds of screen status, and then convert to json string.
     * @param code return code.
     * @param msg return message.
     * @return json string
     */
    fun getStatusResult(code: Int, msg: String): String {
        // Used for ErrorDef pairs, whose first element is the code and second is the message.
        val jsonResult = JsonResult<Any>()
        jsonResult.code = code
        jsonResult.msg = msg
        jsonResult.response = mHttpView.screenStatus
        return GsonObject.getInstance().toJson(jsonResult)
    }

    /**
     * Same code mapping as the one-argument form, but with a caller-supplied message.
     */
    fun getStatusResult(isSuccessful: Boolean, msg: String): String {
        val jsonResult = JsonResult<Any>()
        jsonResult.code = if (isSuccessful) 1 else 0
        jsonResult.msg = msg;
        jsonResult.response = mHttpView.screenStatus
        return GsonObject.getInstance().toJson(jsonResult)
    }

    /**
     * start server.
     */
    fun start() {
        // Listens on mPort, which defaults to 54321.
        RxAsyncHttp.start(mPort)
    }

    /**
     * stop server
     */
    fun stop() {
        RxAsyncHttp.stop()
    }

}
