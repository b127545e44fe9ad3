package com.dortenia.mediacenter.core.upnp.ssdp;

/**
 * Answers the SSDP packets that SsdpSearchTasks dispatch to it.
 */
public interface SsdpDispatcher {

	void dispatch(SsdpPacket packet);
}
