package com.dortenia.mediacenter.core.dlna;

import android.content.Context;

/**
 * DLNA的应用上下文，由宿主应用提供 <br>
 * It gives every DLNA component the Android context and the settings of the local resources.
 */
public interface DLNAContext
{
    Context getContext();

    /**
     * @return the settings of the local resources, null if there are none
     */
    LocalResourceConfiguration getLocalResourceConfiguration();
}
