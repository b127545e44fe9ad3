/*
 * Base Android activity for a UPnP control point. On every start it binds DmcService and looks up
 * the host name and address. Once the service connects, it builds a local MediaServer, takes that
 * server's ContentDirectory service and starts a network search. A registry listener turns device
 * events into DeviceEntity objects and passes them to the subclass hooks on the UI thread: remote
 * MediaRenderer devices go to dmrAdded/dmrRemoved and every local device goes to
 * dmsAdded/dmsRemoved. sendVideo and sendImage wrap a URI as a UPnP item, render its metadata as
 * XML and return a DMCControl for the chosen renderer.
 */
package com.zalravio.clingsdk.dmc.activity;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import com.zalravio.clingsdk.AppContext;
import com.zalravio.clingsdk.dmc.DMCControl;
import com.zalravio.clingsdk.dmc.DmcService;
import com.zalravio.clingsdk.dmc.GenerateXml;
import com.zalravio.clingsdk.dmr.ContentItem;
import com.zalravio.clingsdk.dms.ContentConverter;
import com.zalravio.clingsdk.dms.MediaServer;
import com.zalravio.clingsdk.entity.DeviceEntity;
import com.zalravio.clingsdk.utils.ClingHelper;
import com.zalravio.clingsdk.utils.LogUtil;
import com.zalravio.clingsdk.utils.ToastCenter;

import org.jupnp.android.AndroidUpnpService;
import org.jupnp.model.meta.LocalDevice;
import org.jupnp.model.meta.RemoteDevice;
import org.jupnp.model.meta.Service;
import org.jupnp.model.types.UDAServiceType;
import org.jupnp.registry.DefaultRegistryListener;
import org.jupnp.registry.Registry;
import org.jupnp.support.model.Res;
import org.jupnp.support.model.item.Item;
import org.jupnp.util.MimeType;

/**
 * DMC 抽象基类
 *
 * 实现了设备搜索，设备变动监听，DMS 构建，串流。。。
 * 所有具体的 DMC 需要实现 dmrAdded、dmrRemoved、dmsAdded、dmsRemoved、getLayoutID 和 initView 方法。
 * 在 onStart 的时候会获取 IP 并绑定 UPnP 服务，服务连接后初始化一个内置 DMS。
 *
 */
public abstract class DmcBaseActivity extends Activity {
    
    /**
     * Set in onServiceConnected and cleared on disconnect or in onDestroy. It stays null until the
     * binding completes, so searchNetwork returns early until then, and sendVideo and sendImage
     * hand DMCControl whatever value it holds at the time.
     */
    private AndroidUpnpService mUpnpService;
    /**
     * A new listener is created in each initData call. It is added to the registry when the
     * service connects and removed in onDestroy.
     */
    private DeviceRegistryListener mDeviceRegistryListener;
    /**
     * A new connection is created in each initData call and bound on the application context, so
     * onStop must unbind this same instance.
     */
    private ServiceConnection mDeviceServiceConnection;
    /**
     * Built from the AppContext host values as they stand when the service connects, and released
     * in onDestroy.
     */
    private MediaServer mMediaServer;
    /**
     * ContentDirectory service of the local media server. Every ContentItem built in sendVideo and
     * sendImage is tied to it, and it stays null before the first connection.
     */
    private Service mService;

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content view is set before initView runs, so subclasses can find their views there.
        setContentView(getLayoutID());
        initView();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, not just the first, because onStop unbinds the service; each start
        // therefore creates a fresh listener and a fresh connection.
        initData();
    }

    /**
     * 初始化
     *
     * 初始化 java 原生 log，设备的监听器，绑定 UPnP 服务，获取 IP 设置 DMS 地址。
     */
    protected void initData() {
        // 注册 java 原生 log 监听
        ClingHelper.initJavaLog();
        mDeviceRegistryListener = new DeviceRegistryListener();
        mDeviceServiceConnection = new DeviceServiceConnection();
        // BIND_AUTO_CREATE starts DmcService if it is not running. The connection callback arrives
        // later, so nothing in initData can use mUpnpService yet.
        getApplicationContext().bindService(new Intent(DmcBaseActivity.this,
                        DmcService.class),
               mDeviceServiceConnection,
                Context.BIND_AUTO_CREATE);
        // The IP result arrives through a callback. It stores the host name and address in
        // AppContext, where onServiceConnected reads them to build the MediaServer.
        ClingHelper.getIP(this, new ClingHelper.IpInfoCallback() {
            @Override
            public void getIpInfo(String hostName, String hostAddress) {
                AppContext.hostName = hostName;
                AppContext.hostAddress = hostAddress;
                MediaServer.setServerHost(hostName);
            }
            @Override
            public void onFailure(Exception e) {
                // On failure the AppContext host values are left as they were and only a toast is
                // shown.
                ToastCenter.showLong(DmcBaseActivity.this, "IP 地址获取失败");
            }
        });
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onStop() {
        // Pairs with the bind in initData. The registry listener stays attached until onDestroy.
        super.onStop();
        // 取消绑定
        getApplicationContext().unbindService(mDeviceServiceConnection);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onDestroy() {
        // Skipped when the service never connected or has already disconnected.
        if (mUpnpService != null) {
            // 清理代理服务的设备
            mUpnpService.getRegistry().removeAllRemoteDevices();

            // Detaching the listener stops registry callbacks from reaching this activity after it
            // is destroyed.
            mUpnpService.getRegistry().removeListener(mDeviceRegistryListener);
            mUpnpService =null;
        }

        if (mMediaServer != null) {
            mMediaServer.release();
        }
        // Clears the shared reference even when the local field was already null.
        AppContext.upnpService=null;
        super.onDestroy();
    }

    /**
     * 获得布局 ID
     *
     * @return 布局 ID
     */
    protected abstract int getLayoutID();

    /**
     * 在获得 onCreate 调用之后调用
     *
     * 抽象方法
     *
     */
    protected abstract void initView();

    /**
     * 发现设备
     *
     * 抽象方法，当发现 dmr 设备的时候调用
     *
     * @param device 设备
     */
    protected abstract void dmrAdded(final DeviceEntity device);

    /**
     * 删除设备
     *
     * 抽象方法，当删除 dmr 设备的时候调用
     *
     * @param device 设备
     */
    protected abstract void dmrRemoved(final DeviceEntity device);

    /**
     * 发现 DMS 设备
     *
     * 抽象方法，当 DMS 设备被发现的时候调用
     *
     */
    protected abstract void dmsAdded(final DeviceEntity device);

    /**
     * 删除 DMS 设备
     *
     * 抽象方法，当 DMS 设备被删除的时候调用
     *
     */
    protected abstract void dmsRemoved(final DeviceEntity device);

    /**
     * 发送视频
     *
     * @param selectedDevice 选中的设备
     * @param uri 要播放的视频的 URI
     * @return {@link DMCControl}，发送消息控制设备
     */
    protected DMCControl sendVideo(DeviceEntity selectedDevice, String uri){
        //创建一个 upnp 支持的 Item
        Item item = ContentConverter.convertVideo(uri);
        //创建一个控制器
        String itemUri = item.getFirstResource().getValue();
        // If XML generation throws, metadata stays null and the controller is still built and
        // returned with it.
        ContentItem contentItem = new ContentItem(item,mService);
        String metadata = null;
        try {
            metadata = new GenerateXml().generate(contentItem);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Video passes 3 as DMCControl's int argument, where sendImage passes 1.
        DMCControl dmcControl = new DMCControl(this, 3, selectedDevice, mUpnpService, itemUri, metadata);
        // The MIME type of the first resource is passed to getProtocolInfos, which checks protocol
        // support against the renderer.
        MimeType mime = item.getResources().get(0).getProtocolInfo().getContentFormatMimeType();
        String type = mime.toString();
        dmcControl.getProtocolInfos(type);
        return dmcControl;
    }

    /**
     * 发送图片
     *
     * @param selectedDevice 选中的设备
     * @param uri 要查看的图片的 Uri
     * @return {@link DMCControl}，用于控制，播放设置什么的
     */
    protected DMCControl sendImage(DeviceEntity selectedDevice, String uri) {
        // 创建一个 UPnP 支持 Item 对象
        Item item = ContentConverter.convertImage(uri);

        // 创建一个控制器
        String itemUri = item.getFirstResource().getValue();
        ContentItem contentItem = new ContentItem(item,mService);
        String metadata = null;
        try {
            metadata = new GenerateXml().generate(contentItem);
        } catch (Exception e) {
            e.printStackTrace();
        }

        DMCControl dmcControl = new DMCControl(this, 1, selectedDevice, mUpnpService, itemUri, metadata);
        MimeType mime = item.getResources().get(0).getProtocolInfo().getContentFormatMimeType();
        String type = mime.toString();
        dmcControl.getProtocolInfos(type);
        // 控制设置媒体数据
        try {
            // Unlike sendVideo, the image path sets the renderer's current play path at once. A
            // failure here is only printed, and the controller is still returned.
            dmcControl.setCurrentPlayPath(itemUri, metadata);
        } catch (Exception e) {
            e.printStackTrace();
        }
        dmcControl.getProtocolInfos(type);
        return dmcControl;
    }

    /**
     * 发现设备监听器
     *
     */
    private class DeviceRegistryListener extends DefaultRegistryListener {

        /**
         * {@inheritDoc}
         */
        @Override
        public void remoteDeviceDiscoveryStarted(Registry registry, RemoteDevice device) {
            LogUtil.i("remoteDeviceDiscoveryStarted: " + device.toString() + " " + device.getType().getType());
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public void remoteDeviceDiscoveryFailed(Registry registry, RemoteDevice device, Exception ex) {
            LogUtil.i("remoteDeviceDiscoveryFailed: " + device.toString() + " " + device.getType().getType() + " " + Log.getStackTraceString(ex));
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public void remoteDeviceAdded(Registry registry, final RemoteDevice device) {
            LogUtil.i("remoteDevice added: " + device.toString() + " " + device.getType().getType());
            // Only devices of the standard schemas-upnp-org MediaRenderer type reach dmrAdded;
            // every other remote device is only logged.
            if(device.getType().getNamespace().equals("schemas-upnp-org") && device.getType().getType().equals("MediaRenderer"))
            {
                final DeviceEntity dmrDevice = new DeviceEntity(device);
                //UI display must in the main thread
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dmrAdded(dmrDevice);
                    }
                });

            }
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public void remoteDeviceRemoved(Registry registry, final RemoteDevice device) {
            LogUtil.i("remoteDevice removed: " + device.toString() + " " + device.getType().getType());
            // Uses the same filter as remoteDeviceAdded, so subclasses hear removals only for the
            // device type they are told about.
            if(device.getType().getNamespace().equals("schemas-upnp-org") && device.getType().getType().equals("MediaRenderer"))
            {
                final DeviceEntity dmrDevice = new DeviceEntity(device);
                //UI display must in the main thread
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dmrRemoved(dmrDevice);
                    }
                });
            }
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public void localDeviceAdded(Registry registry, final LocalDevice device) {
            LogUtil.i("localDevice added: " + device.toString() + " " + device.getType().getType());
            // Every local device is reported to dmsAdded without any type check.
            final DeviceEntity deviceEntity = new DeviceEntity(device);
            //UI display must in the main thread
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    dmsAdded(deviceEntity);
                }
            });
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public void localDeviceRemoved(Registry registry, final LocalDevice device) {
            LogUtil.i("localDevice removed: " + device.toString() + " " + device.getType().getType());
            final DeviceEntity deviceEntity = new DeviceEntity(device);
            // Posted to the UI thread like the other hooks, so subclasses may update views in
            // dmsRemoved.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    dmsRemoved(deviceEntity);
                }
            });
        }
    }

    /**
     * 设备连接监听器
     *
     */
    private class DeviceServiceConnection implements ServiceConnection {
        private final String TAG = ServiceConnection.class.getSimpleName();

        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            // The cast only holds because initData binds to DmcService.
            mUpnpService = (AndroidUpnpService) service;
            // Published through AppContext so other classes can reach the same service.
            AppContext.upnpService = mUpnpService;
            LogUtil.i(TAG, "Connected to UPnP Service");
            // Rebuilt on each connection from the host values that the IP callback in initData
            // wrote to AppContext.
            mMediaServer = new MediaServer(AppContext.hostName, AppContext.hostAddress);
            LocalDevice dmsDevice = mMediaServer.getDevice();
            // Fills mService, which sendVideo and sendImage pass to ContentItem.
            mService=dmsDevice.findService(new UDAServiceType("ContentDirectory"));
            //start to search all devices on the network
            mUpnpService.getRegistry().addListener(mDeviceRegistryListener);
            mUpnpService.getControlPoint().search();
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
            LogUtil.i(TAG, "Disconnected to UPnP Service");
            // Only the service references are cleared here; the listener and the media server are
            // kept until onDestroy.
            mUpnpService = null;
            AppContext.upnpService=null;
        }
    }

    /**
     * 搜索 UPnP 设备
     */
    protected void searchNetwork() {
        // Does nothing until the service has connected.
        if (mUpnpService == null) {
            return;
        }
        ToastCenter.showLong(this, "搜索满足 UPnP 协议的在线设备");
        // Known remote devices are cleared before searching again, so the device set is rebuilt
        // from the new replies.
        mUpnpService.getRegistry().removeAllRemoteDevices();
        mUpnpService.getControlPoint().search();
    }
}
