/*
 * Wraps a MediaServer in the same way as the renderer wrapper, forwarding lifecycle and
 * configuration calls, and adds share-directory management. Every share operation goes through
 * getContentDirectory, which looks up the ContentDirectory service control on the server. Those
 * operations therefore depend on the resolver installed in the constructor having registered that
 * service. The chosen ContentDirectoryPolicy is cached in a field, so setting the same policy
 * again does nothing. start, stop and restart are synchronized, and each successful start adds a
 * MultiPartRequestInterceptor.
 */
package com.dortenia.mediacenter.dlna.dms.impl;

import com.dortenia.mediacenter.core.dlna.DLNAContext;
import com.dortenia.mediacenter.core.dlna.DLNAContextWrapper;
import com.dortenia.mediacenter.core.dlna.LocalDeviceConfiguration;
import com.dortenia.mediacenter.core.dlna.enumeration.ContentDirectoryPolicy;
import com.dortenia.mediacenter.core.dlna.enumeration.ServiceType;
import com.dortenia.mediacenter.core.dlna.service.IServiceControlResolver;
import com.dortenia.mediacenter.core.dlna.service.SimpleServiceControlRegister;
import com.dortenia.mediacenter.core.dlna.service.contentdirectory.ContentDirectory;
import com.dortenia.mediacenter.core.dlna.service.contentdirectory.DirectoryList;
import com.dortenia.mediacenter.core.http.HttpRequestHandlerResolver;
import com.dortenia.mediacenter.core.http.interceptor.MultiPartRequestInterceptor;
import com.dortenia.mediacenter.dlna.dms.DigitalMediaServer;
import com.dortenia.mediacenter.dlna.dms.MediaServer;

import java.io.File;

public class DigitalMediaServerImpl extends DLNAContextWrapper
	implements DigitalMediaServer
{
	private MediaServer mediaServer;
	
	private ContentDirectoryPolicy contentDirectoryPolicy;
	
	public DigitalMediaServerImpl()
	{
		this(null);
	}
	
	public DigitalMediaServerImpl(DLNAContext context)
	{
		super(context);

		this.mediaServer = new MediaServer();
		this.mediaServer.setDLNAContext(context);
		
		SimpleServiceControlRegister registor = new SimpleServiceControlRegister();
		IServiceControlResolver controlResolver = registor.register();
		// The overridden setter forwards to mediaServer, which is why mediaServer is created
		// before this call.
		this.setServiceControlResolver(controlResolver);
	}
	
	private ContentDirectory getContentDirectory()
	{
		// The control registered under the ContentDirectory service id is cast directly. If the
		// lookup returned null, each share method would throw NullPointerException when it calls
		// through it.
		return (ContentDirectory) this.mediaServer.getServiceControl(
			ServiceType.ContentDirectory.getId() );
	}
	
	public boolean addShareDirectory(File dir)
	{
		return getContentDirectory().addShareDirectory(dir);
	}
	
	public boolean addShareDirectory(String uri)
	{
		return getContentDirectory().addShareDirectory(uri);
	}
	
	public void announce()
	{
		this.mediaServer.announce();
	}
	
	public void attchContext(DLNAContext context)
	{
		// Unlike the renderer wrapper, attaching a context here sets up no extra controller, even
		// for a non-null context.
		super.attchContext(context);
		this.mediaServer.setDLNAContext(context);
	}
	
	public void byebye()
	{
		this.mediaServer.byebye();
	}
	
	public boolean deleteShareDirectory(String uri)
	{
		return getContentDirectory().deleteShareDirectory(uri);
	}
	
	public boolean isRunning()
	{
		return this.mediaServer.isRunning();
	}
	
	public DirectoryList queryShareDirectory()
	{
		return getContentDirectory().queryShareDirectory();
	}
	
	public synchronized boolean restart()
	{
		// Stops without checking isRunning, ignores the stop result and returns only whether the
		// restart succeeded.
		this.mediaServer.stop();
		
		boolean ret = this.mediaServer.start(); 
		if (ret)
		{
			this.mediaServer.addRequestInterceptor(new MultiPartRequestInterceptor());
		}
		
		return ret;
	}

	public void setContentDirectoryPolicy(ContentDirectoryPolicy policy)
	{
		// The comparison is by reference against the cached value, which starts as null. A null
		// policy given first is skipped, but null given after MediaStore falls to the else branch
		// and clears sharing.
		if (this.contentDirectoryPolicy != policy)
		{
			this.contentDirectoryPolicy = policy;

			ContentDirectory contentDirectory = getContentDirectory();
			if (policy == ContentDirectoryPolicy.CustomDirectory)
			{
				contentDirectory.applyCustomDirectoryPolicy();
			}
			else if (policy == ContentDirectoryPolicy.MediaStore)
			{
				contentDirectory.applyMediaStorePolicy();
			}
			else
			{
				// Any policy other than CustomDirectory or MediaStore, null included, clears the
				// share policy.
				contentDirectory.clearContentSharePolicy();
			}
		}
	}

	public void setDeviceConfiguration(LocalDeviceConfiguration cfg)
	{
		this.mediaServer.setDeviceConfiguration(cfg);
	}
	
	public void setHandlerResolver(HttpRequestHandlerResolver httpHandlerResolver)
	{
		this.mediaServer.setHandlerResolver(httpHandlerResolver);
	}
	
	public void setServiceControlResolver(IServiceControlResolver scResolver)
	{
		this.mediaServer.setServiceControlResolver(scResolver);
	}
	
	public synchronized boolean start()
	{
		boolean ret = true;
		// When already running this returns true with no new interceptor.
		if (!isRunning())
		{
			ret = this.mediaServer.start();
			if (ret)
			{
				this.mediaServer.addRequestInterceptor(new MultiPartRequestInterceptor());
			}
		}
		return ret;
	}

	public synchronized boolean stop()
	{
		if (isRunning())
		{
			return this.mediaServer.stop();
		}
		
		// Stopping a server that is not running reports success.
		return true;
	}
}
