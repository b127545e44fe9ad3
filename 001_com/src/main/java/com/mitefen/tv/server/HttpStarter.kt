package com.mitefen.tv.server

/**
 * Starts and stops the screen's HTTP control API.
 */
class HttpStarter(view: HttpView, deviceId: String) {
    private val presenter = HttpPresenter(view, deviceId = deviceId)

    fun start() {
        presenter.initServer()
        presenter.start()
    }

    fun stop() {
        presenter.stop()
    }
}
