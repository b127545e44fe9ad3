package com.dortenia.mediacenter.core.http;

import com.dortenia.mediacenter.core.upnp.ssdp.SsdpSearchTask;

/**
 * Runs the SSDP search tasks submitted to it.
 */
public interface IRequestExecutor {

    void ssdpRequestExecute(SsdpSearchTask task);
}
