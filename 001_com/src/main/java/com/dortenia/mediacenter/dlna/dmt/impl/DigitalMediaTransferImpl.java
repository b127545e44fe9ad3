/*
 * Keeps a queue of upload and download items, persisted through the transfer DAOs, and runs them
 * one at a time on a background worker thread. Public calls insert, change the status of, or
 * delete items in the database and the in-memory queue while holding the queue's lock, and wake
 * the worker with notifyAll. The worker, started by start(), prunes old records, reloads
 * unfinished items from the database, then waits until queueReady is set and the queue is
 * non-empty, takes the head and runs a DownloadTask or UploadTask for it. The task reports back
 * through onTaskCompleted, which clears the current item and sets queueReady again so the next
 * item can be taken. stop() clears running and wakes the worker so it leaves its loop and, unless
 * start() was called again, closes the database.
 */
package com.dortenia.mediacenter.dlna.dmt.impl;

import android.os.Process;

import com.dortenia.mediacenter.common.database.impl.AndroidDaoImpl;
import com.dortenia.mediacenter.common.logging.Log;
import com.dortenia.mediacenter.common.logging.LogFactory;
import com.dortenia.mediacenter.common.util.CollectionUtils;
import com.dortenia.mediacenter.core.dlna.DLNAContext;
import com.dortenia.mediacenter.core.util.LocalStorageProvider;
import com.dortenia.mediacenter.dlna.dmt.AbstractTransferTask;
import com.dortenia.mediacenter.dlna.dmt.DigitalMediaTransfer;
import com.dortenia.mediacenter.dlna.dmt.ITransferListener;
import com.dortenia.mediacenter.dlna.dmt.dao.TransferDao;
import com.dortenia.mediacenter.dlna.dmt.dao.TransferProgressDao;
import com.dortenia.mediacenter.dlna.dmt.model.TransferItem;
import com.dortenia.mediacenter.dlna.dmt.model.TransferStatus;
import com.dortenia.mediacenter.dlna.dmt.model.TransferType;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * 数字媒体传输实现
 * 
 */
public class DigitalMediaTransferImpl implements AbstractTransferTask.TaskCallback, DigitalMediaTransfer
{

	public static final Log logger = LogFactory.getLog(DigitalMediaTransferImpl.class);
	
	/** 最大存活天数，超过这个天数的传输项会被自动删除 */
    public static final int MAX_ALIVE_DAY = 2;
    
    /** 最多存储的传输项数 */
    public static final int MAX_TRANSFERS = 100;

    /**
     * 数据库文件名称
     */
    public static final String DATABASE_NAME = "Transfers.db";
	
	private DLNAContext context;
	
	private ITransferListener transferListener;
	
	private AndroidDaoImpl database;
	
	private TransferDao transferDao;
	
	private TransferProgressDao transferProgressDao;
	
	/**
	 * Non-null while the worker thread is alive; read and cleared only under this object's lock,
	 * and the worker sets it to null itself just before exiting.
	 */
	private TransferThread transferThread;
	
	/** 
	 *true表示传输线程需要重新初始化传输队列
	 */
	private boolean reinitRequested;
	
	/**
	 * Set from the worker, from onTaskCompleted and from processNextItem, so it is volatile; false
	 * means an item is being handled and the worker must not take another.
	 */
	private volatile boolean queueReady;
	
	/**
	 * Set by start() and cleared by stop(); the worker's inner loop and its wait condition both
	 * test it.
	 */
	private boolean running = false;
	
	/**
	 * 传输任务队列
	 */
    private List<TransferItem> transferQueue = Collections.synchronizedList(new ArrayList<TransferItem>());
	
	/**
	 * 当前执行传输的任务项
	 */
	private TransferItem currentItem;
	
	/**
	 * 当前执行传输的任务
	 */
	private AbstractTransferTask currentTask;
	
	public DigitalMediaTransferImpl(DLNAContext context)
	{
		this.context = context;
	}
	
	/**
	 * 查找已存在的任务项
	 * 
	 * @param id 传输ID
	 */
	private TransferItem findItemById(int id)
	{
		// Linear scan of the waiting queue only; the item being transferred has already been
		// removed from it. Callers hold the queue lock, and null means the id is not queued.
		for (int i = 0; i < transferQueue.size(); i++)
		{
			TransferItem curItem = transferQueue.get(i);
			if (curItem.getId() == id)
			{
				return curItem;
			}
		}
		return null;
	}
	
	/**
	 * 初始化数据库
	 */
	private void initDatabase()
	{
		// Runs once per worker lifetime: the worker sets database to null when it exits, so a
		// later start() opens the database file and builds new DAOs.
		if (database == null)
		{
			database = new AndroidDaoImpl(context.getContext(), DATABASE_NAME, false);
			transferDao = new TransferDao(database);
			transferProgressDao = new TransferProgressDao(database);
		}
	}
	
	/**
	 * 把传输任务项添加队列
	 */
	private void enqueueItem(TransferItem transferItem)
	{
		// The list is also the monitor the worker waits on, so adding and notifying under the same
		// lock wakes it to take the new item.
		synchronized (transferQueue)
		{
			transferQueue.add(transferItem);
			transferQueue.notifyAll();
		}
	}
	
	/**
	 * 启动传输线程
	 */
	private void startTransferThread()
	{
		synchronized (this)
		{
			// Set even when a thread already exists, so a worker that is finishing its inner loop
			// reloads the queue instead of closing the database and exiting.
			reinitRequested = true;
			if (transferThread == null)
			{
				transferThread = new TransferThread();
				transferThread.start();
			}
		}
	}
	
	private void notifyItemUpdated(TransferItem transferItem)
	{
		if (transferListener != null)
		{
			transferListener.onUpdate(transferItem);
		}
	}

	/**
	 * 自动删除指定天数和指定数量之外的传输项
	 */
	private void removeExpiredItems()
	{
		StringBuilder sql = new StringBuilder();
		// With MAX_ALIVE_DAY = 2 this is 2 * 86,400,000 = 172,800,000 ms, which fits in int
		// arithmetic, subtracted from the current time.
		long expiredDate = System.currentTimeMillis() - MAX_ALIVE_DAY * 24 * 60 * 60 * 1000;
		sql.append("DELETE FROM transfer WHERE last_modified < ").append(expiredDate);
		transferDao.delete(sql.toString());

		List<TransferItem> transferItemList = transferDao.query();
		// Example: 103 rows left gives excessSize 3, and the loop deletes indices 100, 101 and
		// 102, the last three in the order query() returns them; zero or a negative value deletes
		// nothing.
		int excessSize = transferItemList.size() - MAX_TRANSFERS;
		
		for (int i = excessSize; i > 0; i--)
		{
			TransferItem transferItem = transferItemList.get(transferItemList.size() - i);
			transferDao.delete(transferItem.getId());
		}
	}
	
	/**
	 * 数字媒体任务线程，用于访问数据库，保持数字媒体任务队列，执行数字媒体任务
	 */
	private class TransferThread extends Thread
	{
		public TransferThread()
		{
			super("Transfer Service");
		}

		/**
		 * The outer loop runs once per start(): it reloads unfinished items from the database,
		 * then serves the queue until running is cleared.
		 */
		@Override
		public void run()
		{
			// Background priority keeps the database and transfer work from competing with the UI
			// thread.
			Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);

			removeExpiredItems();
			
			while (true)
			{
				synchronized (DigitalMediaTransferImpl.this)
				{
					// Any other value here means a second worker was started while this one still
					// owned the field.
					if (transferThread != this)
					{
						throw new IllegalStateException("multiple TransferThreads in TransferService");
					}

					// Nobody called start() since the last reload, so the worker releases the
					// database and ends; the check and the clearing of transferThread happen under
					// one lock so startTransferThread sees a consistent state.
					if (!reinitRequested)
					{
						transferThread = null;
						database.close();
						database = null;
						logger.debug("Transfer service finished. ");
						return;
					}
					reinitRequested = false;
				}
				synchronized (transferQueue)
				{
					// The queue is rebuilt from the database, so items enqueued before this point
					// are replaced by the stored list of unfinished items.
					List<TransferItem> itemList = transferDao.queryUnCompleteItem();
					
					transferQueue.clear();
					transferQueue.addAll(itemList);
				}
				queueReady = true;
				logger.debug("Init service completed. ");
				
				while (running)
				{
					synchronized (transferQueue)
					{
						// Waits while a task is in progress (queueReady false) or there is nothing
						// to do; notifyAll from enqueueItem, onTaskCompleted or stop() ends the
						// wait, and spurious wakeups loop back.
						while (running && (!queueReady || transferQueue.isEmpty()))
						{
							try
							{
								transferQueue.wait();
							}
							catch (InterruptedException e)
							{
							}
						}
					}

					// stop() ends the wait: no new item is taken and a stopped task is not run again.
					if (!running)
					{
						break;
					}
					// Cleared before dispatch so the loop does not take a second item while this
					// one runs; onTaskCompleted or the no-task branch of processNextItem sets it
					// again.
					queueReady = false;
					processNextItem();
				}
			}
		}
	}
	
	/**
	 * 处理下一个任务项
	 */
	private void processNextItem()
	{
		logger.debug("Be ready to get a new transfer task. ");
		synchronized (transferQueue)
		{
			// Only items whose status is WAITING, TRANSFERING, CONTINUE or RENEW get a task; any
			// other status, such as FAILED set by stopTransfer on a queued item, leaves
			// currentTask null and the item is dropped from the queue.
			if (currentItem == null && !transferQueue.isEmpty())
			{
				logger.debug("Fetch a new transfer task. ");
				currentItem = transferQueue.remove(0);
				TransferStatus transferStatus = currentItem.getTransferStatus();
				if (transferStatus == TransferStatus.WAITING || transferStatus == TransferStatus.TRANSFERING
						|| transferStatus == TransferStatus.CONTINUE || transferStatus == TransferStatus.RENEW)
				{
					if (currentItem.getTransferType() == TransferType.DOWNLOAD)
					{
						currentTask = new DownloadTask(transferDao, transferProgressDao);
						currentTask.setTransferItem(currentItem);
					}
					else if (currentItem.getTransferType() == TransferType.UPLOAD)
					{
						currentTask = new UploadTask(transferDao, transferProgressDao);
						currentTask.setTransferItem(currentItem);
					}
				}
			}
			else 
			{
				logger.debug("Transfer queue is null or mCurrentTransferItem is not null. Queue is empty? " + transferQueue.isEmpty());
			}
		}
		if (currentTask != null)
		{
			logger.debug("Execute the new transfer task. ");
			currentTask.setTaskCallback(this);
			currentTask.setTransferListener(transferListener);
			currentTask.execute();
		}
		else 
		{
			logger.debug("No new transfer task, finished. ");
			// With no task to run, the taken item is discarded and queueReady is restored so the
			// worker's wait loop can take the next queued item.
			currentItem = null;
			queueReady = true;
		}
	}
	
	@Override
	public boolean continueTransfer(int id)
	{
		synchronized (transferQueue)
		{
			// The running item is re-queued only once it has FAILED or been PAUSED; the same
			// object goes to the tail of the queue with status CONTINUE. Java monitors are
			// reentrant, so enqueueItem's nested lock on the list does not block here.
			if (currentItem != null && currentItem.getId() == id)
			{
				if (currentItem.getTransferStatus() == TransferStatus.FAILED
						|| currentItem.getTransferStatus() == TransferStatus.PAUSED)
				{
					enqueueItem(currentItem);

					currentItem.setTransferStatus(TransferStatus.CONTINUE);
					transferDao.updateStatus(id, TransferStatus.CONTINUE);
					logger.debug("Continue to transfer current item, id: " + id);
				}
			}
			else
			{
				/**
				 * 目前不是正在传输的项，可能在等待传输，也可能在取消下载状态
				 */
				boolean enqueue = false;
				TransferItem transferItem = findItemById(id);
				
				if (transferItem == null)
				{
					/**
					 * 队列中不存在时从数据库获取，需要重新加入队列
					 */
					List<TransferItem> storedItems = transferDao.queryById(id);
					if (!CollectionUtils.isEmpty(storedItems))
					{
						transferItem = storedItems.get(0);
						enqueue = true;
					}
				}
	
				// Items already queued only get their status changed and are taken in their turn;
				// items found only in the database are added to the queue. SUCCESSED items and
				// unknown ids are left alone, and the method returns true in every case.
				if (transferItem != null && transferItem.getTransferStatus() != TransferStatus.SUCCESSED)
				{
					transferItem.setTransferStatus(TransferStatus.CONTINUE);
					transferDao.updateStatus(id, TransferStatus.CONTINUE);
					if (enqueue)
					{
						enqueueItem(transferItem);
					}
					notifyItemUpdated(transferItem);
					logger.debug("Continue to transfer item, id: " + id);
				}
			}
		}
		return true;
	}

	@Override
	public boolean deleteAllTransfer()
	{
		synchronized (transferQueue)
		{
			// The task is asked to stop before its database row goes, and the queue is cleared
			// last, all under the queue lock so the worker cannot take an item in between.
			if (currentTask != null)
			{
				/**
				 * 先停掉当前下载项
				 */
				currentTask.stop();
			}
			/**
			 * 删除数据库中的所有传输项
			 */
			transferDao.delete();
			/**
			 * 清空等待的任务队列
			 */
			transferQueue.clear();
		}
		return true;
	}

	@Override
	public boolean deleteAllTransfer(TransferStatus status)
	{
		synchronized (transferQueue)
		{
			// The running task is stopped only when the current item has the given status; queued
			// items are removed by matching status with the iterator.
			if (currentItem != null && currentItem.getTransferStatus() == status)
			{
				if (currentTask != null)
				{
					/**
					 * 先停掉当前下载项
					 */
					currentTask.stop();
				}
			}
			/**
			 * 删除数据库中该状态的传输项
			 */
			transferDao.delete(status);
			
			/**
			 * 清空等待的任务队列中相同类型的状态
			 */
			Iterator<TransferItem> itr = transferQueue.iterator();
			while (itr.hasNext())
			{
				TransferItem curItem = itr.next();
				if (curItem.getTransferStatus() == status)
				{
					itr.remove();
				}
			}
		}
		return true;
	}

	@Override
	public boolean deleteTransfer(int id)
	{
		synchronized (transferQueue)
		{
			// Stops the running task if it has this id, then deletes the row and removes the first
			// queued entry with the same id.
			if (currentItem != null && currentItem.getId() == id)
			{
				if (currentTask != null)
				{
					/**
					 * 先停掉当前下载项
					 */
					currentTask.stop();
				}
			}

			/**
			 * 删除数据库中指定的传输项
			 */
			transferDao.delete(id);
			
			/**
			 * 从等待的任务队列中移除该任务项
			 */
			Iterator<TransferItem> itr = transferQueue.iterator();
			while (itr.hasNext())
			{
				TransferItem curItem = itr.next();
				if (curItem.getId() == id)
				{
					itr.remove();
					break;
				}
			}
		}
		return true;
	}

	@Override
	public boolean download(String url, File file)
	{
		return download(url, file, null);
	}

	@Override
	public boolean download(String url, File file, String mimeType)
	{
		// A length of -1 means the size is unknown; only a positive length is stored as the file
		// size.
		return download(url, file, mimeType, -1);
	}

	@Override
	public boolean download(String url, File file, String mimeType, long length)
	{
		return download(url, file, null, null, mimeType, length);
	}

	@Override
	public boolean download(String url, File file, String sourceUserName, String sourcePwd, String mimeType, long length)
	{
		// The title and file name both come from the target file, the source is the URL and the
		// destination is the local path; the user name and password go into the source and
		// destination name fields.
		TransferItem transferItem = new TransferItem();
		transferItem.setTitle(file.getName());
		if (length > 0)
		{
			transferItem.setFileSize(length);
		}
		transferItem.setFileName(file.getName());
		transferItem.setSourceURL(url);
		transferItem.setDestURL(file.getPath());
		transferItem.setSourceName(sourceUserName);
		transferItem.setDestName(sourcePwd);
		transferItem.setMimeType(mimeType);
		transferItem.setTransferStatus(TransferStatus.WAITING);
		transferItem.setTransferType(TransferType.DOWNLOAD);
		
		// The item is queued whether or not the insert succeeds, and the insert result is
		// returned.
		boolean result = transferDao.insert(transferItem);
		
		enqueueItem(transferItem);
		
		return result;
	}

	@Override
	public boolean isRunning()
	{
		return running;
	}

	@Override
	public void onTaskCompleted(boolean halfUsable)
	{
		// A download that left a usable file is handed to the media scanner by its destination
		// path before the current item is cleared.
		if (halfUsable && currentItem != null)
		{
			if (currentItem.getTransferType() == TransferType.DOWNLOAD)
			{
				LocalStorageProvider.scanMediaFile(context.getContext(), currentItem.getDestURL());
			}
		}
		
		// Clearing the current item and task and setting queueReady, then notifying, is what lets
		// the worker's wait loop take the next queued item.
		synchronized (transferQueue)
		{
			logger.debug("TransferService, CurrentTask " + currentItem.getId() + " completed. ");
			currentItem = null;
			currentTask = null;
			queueReady = true;
			transferQueue.notifyAll();
		}

	}

	@Override
	public List<TransferItem> queryDownloadList()
	{
		return transferDao.queryListByTransferType(TransferType.DOWNLOAD);
	}

	@Override
	public List<TransferItem> queryTransferList()
	{
		return transferDao.query();
	}

	@Override
	public List<TransferItem> queryUploadList()
	{
		return transferDao.queryListByTransferType(TransferType.UPLOAD);
	}

	@Override
	public boolean restart()
	{
		// Always throws; callers must use stop() followed by start() instead.
		throw new UnsupportedOperationException("it does't support restart. ");
	}

	@Override
	public boolean retryTransfer(int id)
	{
		synchronized (transferQueue)
		{
			// Same flow as continueTransfer, but the item is marked RENEW instead of CONTINUE.
			if (currentItem != null && currentItem.getId() == id)
			{
				if (currentItem.getTransferStatus() == TransferStatus.FAILED
						|| currentItem.getTransferStatus() == TransferStatus.PAUSED)
				{
					enqueueItem(currentItem);

					currentItem.setTransferStatus(TransferStatus.RENEW);
					transferDao.updateStatus(id, TransferStatus.RENEW);
				}
			}
			else
			{
				/**
				 * 目前不是正在传输的项，可能在等待传输，也可能在取消下载状态
				 */
				boolean enqueue = false;
				TransferItem transferItem = findItemById(id);
				
				if (transferItem == null)
				{
					/**
					 * 队列中不存在时从数据库获取，需要重新加入队列
					 */
					List<TransferItem> storedItems = transferDao.queryById(id);
					if (!CollectionUtils.isEmpty(storedItems))
					{
						transferItem = storedItems.get(0);
						enqueue = true;
					}
				}
	
				if (transferItem != null && transferItem.getTransferStatus() != TransferStatus.SUCCESSED)
				{
					transferItem.setTransferStatus(TransferStatus.RENEW);
					transferDao.updateStatus(id, TransferStatus.RENEW);
					if (enqueue)
					{
						enqueueItem(transferItem);
					}
					notifyItemUpdated(transferItem);
				}
			}
		}
		return true;
	}

	@Override
	public void setTransferListener(ITransferListener listener)
	{
		this.transferListener = listener;
		// The running task keeps its own listener reference, so it gets the new one too; later
		// tasks get it in processNextItem.
		if (currentTask != null)
		{
			currentTask.setTransferListener(listener);
		}
	}

	@Override
	public synchronized boolean start()
	{
		// The database and DAOs must exist before the worker starts, because its first step prunes
		// expired rows through transferDao.
		initDatabase();
		startTransferThread();
		running = true;
		// Returns false in every case.
		return false;
	}

	@Override
	public synchronized boolean stop()
	{
		// Cleared first so the worker, once woken by the notifyAll below, leaves its inner loop
		// instead of taking another item.
		running = false;
		
		if (currentTask != null)
		{
			/**
			 * 停止当前传输任务
			 */
			currentTask.stop();
		}
		
		synchronized (transferQueue)
		{
			transferQueue.notifyAll();
		}
		
		return false;
	}

	@Override
	public boolean stopTransfer(int id)
	{
		synchronized (transferQueue)
		{
			// The running item's task is stopped and only its in-memory status is set to FAILED
			// here; a queued or stored item is marked FAILED in the database as well and the
			// listener is notified.
			if (currentItem != null && currentItem.getId() == id && currentTask != null)
			{
				currentTask.stop();
				currentItem.setTransferStatus(TransferStatus.FAILED);
			}
			else
			{
				/**
				 * 目前不是正在传输的项，可能在等待传输，也可能在取消下载状态
				 */
				TransferItem transferItem = findItemById(id);
				
				if (transferItem == null)
				{
					/**
					 * 队列中不存在时从数据库获取
					 */
					List<TransferItem> storedItems = transferDao.queryById(id);
					if (!CollectionUtils.isEmpty(storedItems))
					{
						transferItem = storedItems.get(0);
					}
				}
	
				if (transferItem != null && transferItem.getTransferStatus() != TransferStatus.SUCCESSED)
				{
					transferItem.setTransferStatus(TransferStatus.FAILED);
					transferDao.updateStatus(id, TransferStatus.FAILED);
					notifyItemUpdated(transferItem);
				}
			}
		}
		return true;
	}

	@Override
	public boolean upload(File file, String url)
	{
		return upload(file, url, null);
	}

	@Override
	public boolean upload(File file, String url, String mimeType)
	{
		 return upload(file, url, null, null, mimeType);
	}

	@Override
	public boolean upload(File file, String url, String userName, String pwd, String mimeType)
	{
		return upload(file, url, userName, pwd, mimeType, null);
	}

	@Override
	public boolean upload(File file, String url, String userName, String pwd, String mimeType, String orgPn)
	{
		TransferItem transferItem = new TransferItem();
		transferItem.setTitle(file.getName());
		transferItem.setFileName(file.getName());
		// The size is read from the local file; unlike the download path, the item is queued only
		// when the insert succeeds.
		transferItem.setFileSize(file.length());
		transferItem.setSourceURL(file.getPath());
		transferItem.setDestURL(url);
		transferItem.setSourceName(userName);
		transferItem.setDestName(pwd);
		transferItem.setMimeType(mimeType);
		transferItem.setOrgPn(orgPn);
		transferItem.setTransferStatus(TransferStatus.WAITING);
		transferItem.setTransferType(TransferType.UPLOAD);
		
		boolean result = transferDao.insert(transferItem);
		if (result)
		{
			enqueueItem(transferItem);
		}
		return result;
	}

	@Override
	public boolean upload(String title, String url, String desURL)
	{
		return upload(title, url, desURL, null);
	}

	@Override
	public boolean upload(String title, String url, String desURL, String mimeType)
	{
		return upload(title, url, desURL, null, null, mimeType);
	}

	@Override
	public boolean upload(String title, String url, String desURL, String userName, String pwd, String mimeType)
	{
		return upload(title, url, desURL, userName, pwd, mimeType, null);
	}

	@Override
	public boolean upload(String title, String url, String desURL, String userName, String pwd, String mimeType, String orgPn)
	{
		// No file name or size is set for this upload form, only the given title, URL and
		// destination; the item is queued whatever the insert returns.
		TransferItem transferItem = new TransferItem();
		transferItem.setTitle(title);
		transferItem.setSourceURL(url);
		transferItem.setDestURL(desURL);
		transferItem.setSourceName(userName);
		transferItem.setDestName(pwd);
		transferItem.setMimeType(mimeType);
		transferItem.setOrgPn(orgPn);
		transferItem.setTransferStatus(TransferStatus.WAITING);
		transferItem.setTransferType(TransferType.UPLOAD);
		
		boolean result = transferDao.insert(transferItem);
		
		enqueueItem(transferItem);
		
		return result;
	}
}
