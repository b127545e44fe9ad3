/*
 * Runnable task that, when the executor runs it, dispatches one SSDP search packet through an
 * SsdpDispatcher unless cancel was called first. Target, MX and host are copied from the packet in
 * the constructor and define equals and hashCode, which SsdpTaskManager uses to find a matching
 * task that has not finished; the packet and the two flags take no part in equality. run marks the
 * task finished whether or not it dispatched.
 */
package com.dortenia.mediacenter.core.upnp.ssdp;

import com.dortenia.mediacenter.core.http.IRequestExecutor;

/**
 * SSDP搜索请求的派发任务
 * 
 */
public class SsdpSearchTask extends SsdpTask {
	
	/** 是否仍需执行 */
	private boolean queued = true;
	
	/** 是否已执行完成 */
	private boolean finished = false;
	
	/** 查询目标 */
	private String target = null;
	
	/** 主机 */
	private String host = null;

	/** 延迟时间. */
	private int mx;
	
	/** 待处理的ssdp包 */
	private SsdpPacket request;

	/** dispatcher实例. */
	protected SsdpDispatcher dispatcher;
	
	/** 请求执行者. */
	protected IRequestExecutor executor;
	
	/**
	 * 有参数的构造方法
	 * @param dispatcher 
	 * @param executor 
	 * @param request 
	 */
	public SsdpSearchTask(SsdpDispatcher dispatcher, 
					   	  IRequestExecutor executor, 
					   	  SsdpPacket request) {
		this.dispatcher = dispatcher;
		this.executor = executor;
		this.request = request;
		// These are copies, so the setters change equality later without touching the packet,
		// which is what dispatch sends.
		this.target = request.getTarget();
		this.mx = request.getMx();
		this.host = request.getHost();
	}

	/**
	 * 提交
	 */
	public void submit() {
		// Setting queued again undoes an earlier cancel before the task goes to the request
		// executor.
		this.queued = true;
		executor.ssdpRequestExecute(this);
	}
	
	/**
	 * 设置mx
	 * @param mx 
	 */
	public void setMx(int mx) {
		this.mx = mx;
	}

	/**
	 * 设置查询
	 * @param target 
	 */
	public void setTarget(String target) {
		this.target = target;
	}

	/**
	 * 取消搜索
	 */
	public void cancel() {
		// The packet itself is also deactivated; run still sets finished, so a cancelled task is
		// pruned like a completed one.
		this.queued = false;
        this.request.setActive(false);
	}

	/**
	 * 设置主机
	 * @param host 
	 */
	public void setHost(String host) {
		this.host = host;
	}

	/**
	 * 派发
	 */
	public void dispatch() {
		this.dispatcher.dispatch(request);

	}
	
	/**
	 * 是否完成
	 * @return boolean
	 */
	public boolean isFinished() {
		return finished;
	}

	/**
	 * 获取查询
	 * @return String
	 */
	public String getTarget() {
		return target;
	}

	/*
	 * (non-Javadoc)
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
    public boolean equals(Object obj) {
        if (this == obj) {
			return true;
        }
		if (obj == null) {
			return false;
        }
		if (getClass() != obj.getClass()) {
			return false;
        }
		SsdpSearchTask other = (SsdpSearchTask) obj;
		if (target == null) {
			if (other.target != null) {
				return false;
            }
		} else if (!target.equals(other.target)) {
			return false;
        }
		if (mx != other.mx) {
			return false;
        }
		if (host == null) {
			if (other.host != null) {
				return false;
            }
		} else if (!host.equals(other.host)) {
			return false;
        }
		return true;
	}

	/**
	 * 获取mx
	 * @return int
	 */
	public int getMx() {
		return mx;
	}

	/**
	 * 获取host
	 * @return String
	 */
	public String getHost() {
		return host;
	}

	/*
	 * (non-Javadoc)
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Uses the same three fields as equals with the usual 31 multiplier, so equal tasks share
		// a hash.
		result = prime * result + ((target == null) ? 0 : target.hashCode());
		result = prime * result + mx;
		result = prime * result + ((host == null) ? 0 : host.hashCode());
		return result;
	}

	/*
	 * (non-Javadoc)
	 * @see java.lang.Runnable#run()
	 */
	@Override
	public void run() {
		if (queued) {
			dispatch();
        }
		this.finished = true;
	}
}
