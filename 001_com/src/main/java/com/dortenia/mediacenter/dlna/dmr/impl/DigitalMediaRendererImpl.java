/*
 * Wraps a MediaRenderer and forwards its lifecycle and configuration calls to it, while the
 * DLNAContextWrapper base holds the context. The constructor hands the context to the renderer and
 * installs a service-control resolver built by SimpleServiceControlRegister. Only when the context
 * is non-null does it create a play controller bound to the renderer, and attchContext repeats
 * these steps for a context supplied later. start, stop and restart are synchronized on this
 * object, and each successful start adds a MultiPartRequestInterceptor to the renderer.
 */
package com.dortenia.mediacenter.dlna.dmr.impl;

import com.dortenia.mediacenter.core.dlna.DLNAContext;
import com.dortenia.mediacenter.core.dlna.DLNAContextWrapper;
import com.dortenia.mediacenter.core.dlna.LocalDeviceConfiguration;
import com.dortenia.mediacenter.core.dlna.service.IServiceControlResolver;
import com.dortenia.mediacenter.core.dlna.service.SimpleServiceControlRegister;
import com.dortenia.mediacenter.core.http.HttpRequestHandlerResolver;
import com.dortenia.mediacenter.core.http.interceptor.MultiPartRequestInterceptor;
import com.dortenia.mediacenter.dlna.dmr.DigitalMediaRenderer;
import com.dortenia.mediacenter.dlna.dmr.MediaRenderer;

public class DigitalMediaRendererImpl extends DLNAContextWrapper
	implements DigitalMediaRenderer
{
	private MediaRenderer mediaRenderer;
	
	public DigitalMediaRendererImpl()
	{
		// With a null context no play controller is created until attchContext receives a non-null
		// context.
		this(null);
	}
	
	public DigitalMediaRendererImpl(DLNAContext context)
	{
		super(context);

		this.mediaRenderer = new MediaRenderer();
		this.mediaRenderer.setDLNAContext(context);
		
		SimpleServiceControlRegister registor =
			new SimpleServiceControlRegister();
		IServiceControlResolver controlResolver = registor.register();
		// This dispatches to the override below, which forwards to mediaRenderer, so the renderer
		// must already be assigned at this point.
		this.setServiceControlResolver(controlResolver);
		
		if (context != null)
		{
			setupPlayController();
		}
	}
	
	private void setupPlayController()
	{
		// A new controller is built on every call, so each non-null attach passes a fresh one to
		// the renderer.
		this.mediaRenderer.setPlayController(
			new MediaPlayControllerImpl(mediaRenderer) );
	}
	
	public void announce()
	{
		this.mediaRenderer.announce();
	}
	
	public void attchContext(DLNAContext context)
	{
		super.attchContext(context);
		this.mediaRenderer.setDLNAContext(context);
		if (context != null)
		{
			setupPlayController();
		}
	}
	
	public void byebye()
	{
		this.mediaRenderer.byebye();
	}
	
	public boolean isRunning()
	{
		return this.mediaRenderer.isRunning();
	}
	
	public synchronized boolean restart()
	{
		// Unlike stop(), this stops without checking isRunning and ignores the stop result; only
		// the start result is returned.
		this.mediaRenderer.stop();
		
		boolean ret = this.mediaRenderer.start(); 
		if (ret)
		{
			this.mediaRenderer.addRequestInterceptor(new MultiPartRequestInterceptor());
		}
		
		return ret;
	}

	public void setDeviceConfiguration(LocalDeviceConfiguration cfg)
	{
		this.mediaRenderer.setDeviceConfiguration(cfg);
	}
	
	public void setHandlerResolver(HttpRequestHandlerResolver httpHandlerResolver)
	{
		this.mediaRenderer.setHandlerResolver(httpHandlerResolver);
	}
	
	public void setServiceControlResolver(IServiceControlResolver scResolver)
	{
		this.mediaRenderer.setServiceControlResolver(scResolver);
	}
	
	public synchronized boolean start()
	{
		boolean ret = true;
		// When already running this returns true without touching the renderer, so the interceptor
		// is added only on a real start.
		if (!isRunning())
		{
			ret = this.mediaRenderer.start();
			if (ret)
			{
				this.mediaRenderer.addRequestInterceptor(new MultiPartRequestInterceptor());
			}
		}
		return ret;
	}

	public synchronized boolean stop()
	{
		if (isRunning())
		{
			return this.mediaRenderer.stop();
		}
		
		// Stopping a renderer that is not running counts as success.
		return true;
	}
}
