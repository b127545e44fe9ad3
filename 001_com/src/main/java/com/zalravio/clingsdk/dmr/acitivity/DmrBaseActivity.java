package com.zalravio.clingsdk.dmr.acitivity;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;

import com.zalravio.clingsdk.AppContext;
import com.zalravio.clingsdk.utils.ClingHelper;
import com.zalravio.clingsdk.dmr.DmrAVTransport;
import com.zalravio.clingsdk.dmr.DmrRenderingControl;
import com.zalravio.clingsdk.dmr.DmrService;

import org.jupnp.android.AndroidUpnpService;
import org.jupnp.model.ValidationException;
import org.jupnp.model.meta.DeviceDetails;
import org.jupnp.model.meta.DeviceIdentity;
import org.jupnp.model.meta.LocalDevice;
import org.jupnp.model.meta.LocalService;
import org.jupnp.model.types.UDADeviceType;
import org.jupnp.model.types.UDN;
import org.jupnp.support.connectionmanager.ConnectionManagerService;
import org.jupnp.support.model.ProtocolInfos;

import java.util.UUID;

/**
 * Base of a host activity that is also a DLNA renderer. For the activity's life it binds the UPnP service and,
 * once connected, registers a MediaRenderer named {@link AppContext#renderName}, which plays what it is sent
 * through the players that ZxtMediaPlayer holds.
 */
public class DmrBaseActivity extends Activity {
    /** The renderer's service; AppContext's may be a controller's that connected later in the same process. */
    private AndroidUpnpService upnpService;

    private final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            upnpService = AppContext.upnpService = (AndroidUpnpService) service;
            // read here, not in onCreate: the host sets renderName after super.onCreate
            upnpService.getRegistry().addDevice(renderer(getApplicationContext(), AppContext.renderName));
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            AppContext.upnpService = null;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bindService(new Intent(this, DmrService.class), connection, BIND_AUTO_CREATE);
    }

    /**
     * The host may end the process right after this, so the renderer's byebye and the end of UPnP happen here,
     * not later when the unbound service is destroyed.
     */
    @Override
    protected void onDestroy() {
        if (upnpService != null) {
            upnpService.get().shutdown();
            upnpService = AppContext.upnpService = null;
        }
        unbindService(connection);
        super.onDestroy();
    }

    /** The UDN comes from the name, so that controllers know the renderer again after a restart. */
    private static LocalDevice renderer(Context context, String name) {
        try {
            return new LocalDevice(new DeviceIdentity(new UDN(UUID.nameUUIDFromBytes(name.getBytes()))),
                    new UDADeviceType("MediaRenderer", 1), new DeviceDetails(name), new LocalService[] {
                            ClingHelper.localService(DmrAVTransport.class, new DmrAVTransport(context)),
                            ClingHelper.localService(DmrRenderingControl.class, new DmrRenderingControl(context)),
                            ClingHelper.localService(ConnectionManagerService.class, new ConnectionManagerService(new ProtocolInfos(),
                                    new ProtocolInfos("http-get:*:video/*:*,http-get:*:image/*:*")))});
        } catch (ValidationException e) {
            throw new IllegalStateException(e);
        }
    }
}
