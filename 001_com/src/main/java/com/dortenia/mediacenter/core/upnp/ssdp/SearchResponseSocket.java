/*
 * Sends SSDP search requests through the inherited datagram socket and, on a background thread,
 * receives the replies and passes each one to an SsdpResponseHandler along with the control point.
 * Set the control point before calling startSearch, because run reads it once when the thread
 * begins. The loop continues only while the thread field still refers to the running thread, so
 * stopSearch or a second startSearch ends it.
 */
package com.dortenia.mediacenter.core.upnp.ssdp;

import com.dortenia.mediacenter.core.upnp.ControlPoint;

import java.net.DatagramSocket;

/**
 * 接收SSDP搜索响应的套接字
 * 
 */
public class SearchResponseSocket extends SsdpSocketBase implements Runnable {
	
	/** 控制点实例. */
	private ControlPoint controlPoint = null;
	
	/** 响应接收线程. */
	private Thread thread = null;
	
	/**
	 * 无参数的构造方法
	 */
	public SearchResponseSocket() {
        super();

        setControlPoint(null);
    }

	/**
	 * 有参数的构造方法
	 * @param bindAddr 绑定地址
	 * @param port 端口
	 */
	public SearchResponseSocket(String bindAddr, int port) {
        super(bindAddr, port);

        setControlPoint(null);
    }

	/**
	 * 设置Controlpoint
	 * @param controlPoint 
	 */
    public void setControlPoint(ControlPoint controlPoint) {
        this.controlPoint = controlPoint;
    }

    /**
     * 
     * 发送请求
     * 
     * @param remoteHost 远端主机
     * @param remotePort 端口
     * @param request 请求消息
     * @return boolean 发送结果
     * 
     */
    public boolean sendRequest(String remoteHost,
                               int remotePort,
                               SsdpRequestMessage request) {
        // Only the request header text is sent, while sendMessage sends the message's whole
        // toString form.
        return send(remoteHost,
                          remotePort,
                          request.getHeader());
    }
    
    /**
     * 
     * 发送消息
     * 
     * @param remoteHost 远端主机
     * @param remotePort 端口号
     * @param requestMsg 消息内容
     * @return boolean 发送结果
     * 
     */
    public boolean sendMessage(String remoteHost,
                               int remotePort,
                               SsdpMessage requestMsg) {
        return send(remoteHost,
                          remotePort,
                          requestMsg.toString());
    }

    /**
     * 获取ControlPoint
     * 
     * @return ControlPoint
     * 
     */
    public ControlPoint getControlPoint() {
        return controlPoint;
    }

    /**
     * 启动响应接收线程
     */
    public void startSearch() {
		StringBuffer name = new StringBuffer();
		name.append("Rockchip.SSDPSearchResponseSocket/");
		DatagramSocket socket = getDatagramSocket();
		if (socket.getLocalAddress() != null) {
			name.append(socket.getLocalAddress()).append(':');
			name.append(socket.getLocalPort());
		}
		
		// A second call replaces this field, so the earlier thread handles at most one more packet
		// and then exits at its next loop check.
		thread = new Thread(this, name.toString());
		thread.start();
	}
    
    /**
     * 停止响应接收线程
     */
    public void stopSearch() {
		// No interrupt is sent; the loop sees the cleared field only after the pending receive
		// returns and that packet is handled.
		thread = null;
	}
    
    /**
     * {@inheritDoc}
     * @see java.lang.Runnable#run()
     */
	@Override
	public void run() {
		Thread thisThread = Thread.currentThread();
		ControlPoint ctrlPoint = getControlPoint();
		while (thread == thisThread) {
			Thread.yield();
			SsdpPacket packet = receive();
        	// A null packet ends the loop for good; with no control point, packets are still
        	// received but discarded.
        	if (packet == null) 
        		break;
        	if (ctrlPoint == null) 
        		continue;
        	new SsdpResponseHandler(ctrlPoint, packet).process();
		}
	}
	
}
