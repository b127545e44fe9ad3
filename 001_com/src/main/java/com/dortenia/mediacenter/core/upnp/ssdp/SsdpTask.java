package com.dortenia.mediacenter.core.upnp.ssdp;

/**
 * An SSDP task that SsdpTaskManager runs on its thread pool; equal tasks (equals) are not run
 * twice at once.
 */
public abstract class SsdpTask implements Runnable {

	public abstract boolean isFinished();

	public abstract String getTarget();

	public abstract void cancel();

	/**
	 * True for a task that answers a search, as SsdpSearchTask does; a search cancels the
	 * unfinished tasks of other kinds for its target.
	 */
	public boolean isSearch() {
		return true;
	}
}
