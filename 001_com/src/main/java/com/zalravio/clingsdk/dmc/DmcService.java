package com.zalravio.clingsdk.dmc;

import com.zalravio.clingsdk.dmr.DmrService;

/**
 * The UPnP service a controller runs in: the renderer's, but with "dmr.address" set its datagram socket there takes
 * a free port, not 1900, so that it runs beside a renderer on that address; its searches still go to port 1900,
 * and the answers come back to it.
 */
public class DmcService extends DmrService {

    @Override
    protected int datagramPort() {
        return 0;
    }
}
