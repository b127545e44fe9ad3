/*
 * JobCreator for the evernote job library that maps a job tag to a new job instance.
 */
package com.mitefen.tv.screen.job

import com.evernote.android.job.Job
import com.evernote.android.job.JobCreator
import com.mitefen.tv.screen.mvp.MainPresenter

/**
 * Creates the screen's jobs by tag.
 */
class MMJobCreator(private val presenter: MainPresenter) : JobCreator {
    /**
     * Each call for CheckUpdateJob.TAG makes a fresh job. Any other tag returns null, meaning this
     * creator does not handle it.
     */
    override fun create(tag: String): Job? = when (tag) {
        CheckUpdateJob.TAG -> CheckUpdateJob()
        else -> null
    }
}
