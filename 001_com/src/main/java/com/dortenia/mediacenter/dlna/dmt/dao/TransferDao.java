package com.dortenia.mediacenter.dlna.dmt.dao;

import android.database.Cursor;

import com.dortenia.mediacenter.common.database.DatabaseHelper;
import com.dortenia.mediacenter.common.database.impl.AndroidDaoImpl;
import com.dortenia.mediacenter.dlna.dmt.model.TransferItem;
import com.dortenia.mediacenter.dlna.dmt.model.TransferStatus;
import com.dortenia.mediacenter.dlna.dmt.model.TransferType;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Stores transfer tasks in the transfer table. Task ids come from the single-row transferseq table
 * rather than from the table's autoincrement.
 */
public class TransferDao
{
	public static final String ACTION_TRANSFER_COMPLETE =
		"com.dortenia.mediacenter.action.TRANSFER_COMPLETE";
	
	public static final String ACTION_VIEW_TRANSFERS =
		"com.dortenia.mediacenter.action.VIEW_TRANSFERS";
	
	/**
	 * The column to store the creation timestamp.
	 */
	public static final String COLUMN_CREATE_TIME = "create_time";
	
	/**
	 * The column to store the current size of the transfer file, in bytes.
	 */
	public static final String COLUMN_CURRENT_SIZE = "current_size";

	/**
	 * The column to store the destination filename.
	 */
	public static final String COLUMN_DEST_NAME = "dest_name";
	
	/**
	 * The column to store the destination URI of the transfer.
	 */
	public static final String COLUMN_DEST_URI = "dest_uri";

	/**
	 * The column to store the filename.
	 */
	public static final String COLUMN_FILENAME = "filename";

	/**
	 * The column to store the ID of a transfer.
	 */
	public static final String COLUMN_ID = "id";
	
	/**
	 * The column to store the timestamp of when the transfer was last modified.
	 */
	public static final String COLUMN_LAST_MODIFIED = "last_modified";
	
	/**
	 * The column to store the MIME type of the transfer.
	 */
	public static final String COLUMN_MEDIA_TYPE = "mime_type";

	/**
	 * The column for the ORG_PN of the transfer.
	 */
	public static final String COLUMN_ORG_PN = "org_pn";
	
	/**
	 * The column to store the reason code.
	 */
	public static final String COLUMN_REASON = "reason";

	/**
	 * The column to store the source name of the transfer.
	 */
	public static final String COLUMN_SRC_NAME = "source_name";
	
	/**
	 * The column to store the source URI of the transfer.
	 */
	public static final String COLUMN_SRC_URI = "source_uri";
	
	/**
	 * The column to store the state of the transfer.
	 */
	public static final String COLUMN_STATUS = "status";

	/**
	 * The column to store the title name of the transfer task.
	 */
	public static final String COLUMN_TITLE = "title";
	
	/**
	 * The column to store the total size of the transfer file, in bytes.
	 */
	public static final String COLUMN_TOTAL_SIZE = "total_size";

	/**
	 * The column for the type of the transfer.
	 */
	public static final String COLUMN_TRANSFER_TYPE = "transfer_type";
	
	/**
	 * The extra key for the ID of a transfer.
	 */
	public static final String EXTRA_TRANSFER_ID = "extra_transfer_id";
	
	/**
	 * Error codes use the range 1000 to 1010 and paused codes use 1 to 4, so the two sets never
	 * overlap.
	 */
	public static final int ERROR_BLOCKED = 1010;
	
	public static final int ERROR_CANNOT_RESUME = 1008;
	
	public static final int ERROR_DEVICE_NOT_FOUND = 1007;
	
	public static final int ERROR_FILE_ALREADY_EXISTS = 1009;
	
	public static final int ERROR_FILE_ERROR = 1001;
	
	public static final int ERROR_HTTP_DATA_ERROR = 1004;
	
	public static final int ERROR_INSUFFICIENT_SPACE = 1006;
	
	public static final int ERROR_TOO_MANY_REDIRECTS = 1005;
	
	public static final int ERROR_UNHANDLED_HTTP_CODE = 1002;
	
	public static final int ERROR_UNKNOWN = 1000;
	
    public static final int PAUSED_QUEUED_FOR_WIFI = 3;
    
    /**
     * This transfer has been paused for some other reason.
     */
    public static final int PAUSED_UNKNOWN = 4;
    
    public static final int PAUSED_WAITING_FOR_NETWORK = 2;

    /** 
     * This transfer is suspended because it's waiting to retry after
     * an error.
     */
    public static final int PAUSED_WAITING_TO_RETRY = 1;
    
	/**
	 * The table to store all transfers.
	 */
	public static final String TABLE_NAME = "transfer";
	
	/**
	 * The table to store the id sequence of transfer.
	 */
	public static final String TABLE_SEQ_NAME = "transferseq";
	
	/**
	 * Read the last transfer id from the sequence table and distribute the next transfer id.
	 * 
	 * @return Int, next transfer id.
	 */
	private int nextTransferId()
	{
		// The sequence table holds the last id handed out. A missing row or a null id means no id
		// has been issued yet.
		List<Map<String, Object>> dataList = this.databaseHelper.query(
			"SELECT " + COLUMN_ID + " FROM " + TABLE_SEQ_NAME );
		if (dataList.isEmpty() || dataList.get(0).get(COLUMN_ID) == null)
		{
			// The first id ever issued is 1, and it seeds the row that later calls update.
			this.databaseHelper.execSQL("INSERT INTO " + TABLE_SEQ_NAME + "("
				+ COLUMN_ID + ") VALUES (" + 1 + ")" );	
			
			return 1;
		}
		else
		{
			// String.valueOf lets the stored value parse whatever numeric type the helper returns.
			// For example, a stored 41 gives 42, which is written back and returned.
			int id = Integer.parseInt(String.valueOf(dataList.get(0).get(COLUMN_ID))) + 1;
			// The UPDATE has no WHERE clause and rewrites every row, so the table must keep
			// exactly one row.
			this.databaseHelper.execSQL("UPDATE " + TABLE_SEQ_NAME + " SET " + COLUMN_ID + 
				"=" + id );
			return id;
		}
	}
	
	private DatabaseHelper databaseHelper;
	
	public TransferDao( AndroidDaoImpl dao )
	{
		onCreate(dao);
	}
	
	/**
	 * Delete all items from transfer table.
	 * 
	 * @return True if delete successfully, otherwise return false.
	 */
	public boolean delete()
	{
		// Each deleted row fires the FK_TRANSFER_ID trigger, when TransferProgressDao has created
		// it, which also removes that transfer's progress rows.
		return this.databaseHelper.delete("DELETE FROM " + TABLE_NAME, null);
	}
	
	/**
	 * Delete the transfer task for this special transfer id.
	 * 
	 * @param  id The special transfer ID
	 * 
	 * @return True if delete successfully, otherwise return false.
	 */
	public boolean delete(int id)
	{
		String sql = "DELETE FROM " + TABLE_NAME + " WHERE " + COLUMN_ID + " = " + id;
		return this.databaseHelper.delete(sql, null);
	}
	
	/**
	 * delete the transfer task by transfer status.
	 * 
	 * @param  status The status of transfer task.
	 * 
	 * @return True if delete successfully, otherwise return false.
	 */
	public boolean delete(TransferStatus status)
	{
		String sql = "DELETE FROM " + TABLE_NAME + " WHERE " 
			+ COLUMN_STATUS + " = " + status.getStatus();
		return this.databaseHelper.delete(sql, null);
	}
	
	/**
	 * Delete the transfer task based on the specific sql.
	 * 
	 * @param  sql The specific query sql
	 * 
	 * @return True if delete successfully, otherwise return false.
	 */
	public boolean delete(String sql)
	{
		return this.databaseHelper.delete(sql, null);
	}
	
	/**
	 * Synchronized so two inserts through this DAO cannot draw the same id from the sequence
	 * table. The id is set on the item before the insert, so it stays set and the sequence stays
	 * advanced even if the insert fails.
	 */
	public synchronized boolean insert(TransferItem transferItem)
	{
		int id = nextTransferId();
		transferItem.setId(id);

		// The order must match the column list below, 15 values for 15 placeholders. Transfer
		// status and type must be non-null. The reason column is left unset.
		Object[] args = new Object[] 
		{ 
			id,
			transferItem.getTitle(),
			transferItem.getSourceURL(),
			transferItem.getDestURL(),
			transferItem.getSourceName(),
			transferItem.getDestName(),
			transferItem.getMimeType(),
			transferItem.getFileSize(),
			transferItem.getTransferSize(),
			transferItem.getFileName(),
			transferItem.getTransferStatus().getStatus(),
			transferItem.getTransferType().getType(),
			System.currentTimeMillis(),
			System.currentTimeMillis(),
			transferItem.getOrgPn(),
		};
		
		return this.databaseHelper.insert(
			"INSERT INTO transfer (" +
				"id, " +
				"title, " +
				"source_uri, " +
				"dest_uri, " + 
				"source_name, " +
				"dest_name, " +
				"mime_type, " +
				"total_size, " +
				"current_size, " +
				"filename, " +
				"status, " +
				"transfer_type, " +
				"last_modified, " +
				"create_time, " +
				"org_pn) VALUES" +
				"(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)", 
			args );
	}
	
	/**
	 * Creates or checks both tables every time a DAO is built.
	 */
	public void onCreate(AndroidDaoImpl dao)
	{
		this.databaseHelper = new DatabaseHelper(dao);
		
		boolean isExistTable = this.databaseHelper.isExistTable(TABLE_NAME);
		if (isExistTable)
		{
			int colCount = this.databaseHelper.getColumnCount(TABLE_NAME);
			// Sixteen is the number of columns in the CREATE TABLE below. Any other count drops
			// the table with all its rows and recreates it, so adding a column means changing this
			// number too.
			if (colCount != 16)
			{
				this.databaseHelper.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
				isExistTable = false;
			}
		}
		
		if (!isExistTable)
		{
			// The id column is AUTOINCREMENT, but insert always supplies the id explicitly.
			this.databaseHelper.execSQL(
				"CREATE TABLE " + TABLE_NAME + " (" + 
				TransferDao.COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT," +
				TransferDao.COLUMN_TITLE + " TEXT," +
				TransferDao.COLUMN_SRC_URI + " TEXT," +
				TransferDao.COLUMN_DEST_URI + " TEXT," +
				TransferDao.COLUMN_SRC_NAME + " TEXT," +
				TransferDao.COLUMN_DEST_NAME + " TEXT," + 
				TransferDao.COLUMN_MEDIA_TYPE + " TEXT," +
				TransferDao.COLUMN_TOTAL_SIZE + " INTEGER," + 
				TransferDao.COLUMN_CURRENT_SIZE + " INTEGER," +
				TransferDao.COLUMN_FILENAME + " TEXT," +
				TransferDao.COLUMN_REASON +	" INTEGER," +
				TransferDao.COLUMN_STATUS + " INTEGER," +
				TransferDao.COLUMN_TRANSFER_TYPE + " INTEGER," +
				" " + TransferDao.COLUMN_LAST_MODIFIED + " BIGINT," +
				" " + TransferDao.COLUMN_CREATE_TIME + " BIGINT," +
				" " + TransferDao.COLUMN_ORG_PN + " TEXT);");
		}
		
		// The sequence table is created empty and is not reset when the transfer table is rebuilt,
		// so ids keep counting from the last value.
		isExistTable = this.databaseHelper.isExistTable(TABLE_SEQ_NAME);
		if (!isExistTable)
		{
			this.databaseHelper.execSQL(
				"CREATE TABLE " + TABLE_SEQ_NAME + " (" + 
				TransferDao.COLUMN_ID + " INTEGER" + ");");
		}
	}

	/**
	 * Query all transfer items from transfer table.
	 *  
	 * @return A List items which contain the basic information of transfer file.
	 */
	public List<TransferItem> query()
	{
		// Newest tasks come first. This mapping repeats toTransferItem column by column, so the
		// two must be kept in step.
		String sql = "SELECT * FROM " + TABLE_NAME + " ORDER BY " + TransferDao.COLUMN_CREATE_TIME + " DESC";
		return this.databaseHelper.query(sql, new QueryItemCallbackImpl() {

			@Override
			public TransferItem toObject(Cursor cursor)
			{
				TransferItem transferItem = new TransferItem();
				
				transferItem.setId(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_ID)));
				transferItem.setTitle(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_TITLE)));
				transferItem.setSourceURL(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_SRC_URI)));
				transferItem.setDestURL(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_DEST_URI)));
				transferItem.setSourceName(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_SRC_NAME)));
				transferItem.setDestName(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_DEST_NAME)));
				transferItem.setMimeType(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_MEDIA_TYPE)));
				transferItem.setFileSize(cursor.getLong(cursor.getColumnIndexOrThrow(COLUMN_TOTAL_SIZE)));
				transferItem.setTransferSize(cursor.getLong(cursor.getColumnIndexOrThrow(COLUMN_CURRENT_SIZE)));
				transferItem.setFileName(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_FILENAME)));
				
				int transferStatus = cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_STATUS));
				int transferType = cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_TRANSFER_TYPE));
				
				transferItem.setTransferStatus(TransferStatus.getTransferStatus(transferStatus));
				transferItem.setTransferType(TransferType.getTransferType(transferType));
				transferItem.setOrgPn(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_ORG_PN)));
				
				return transferItem;
			}
			
		});
	}
	
	/**
	 * Query the transfer task by specific id.
	 * 
	 * @param  id The specific id.
	 * 
	 * @return a List objects which contain the basic information of transfer file.
	 */
	public List<TransferItem> queryById(int id)
	{
		String sql = "SELECT * FROM " + TABLE_NAME + " WHERE " 
			+ TransferDao.COLUMN_ID + " = " + id;
		
		return this.databaseHelper.query(sql, new QueryItemCallbackImpl() {

			@Override
			public TransferItem toObject(Cursor cursor)
			{
				return TransferDao.this.toTransferItem(cursor);
			}
			
		});
	}

	/**
	 * Query the transfer task by source URL and dest URL.
	 * 
	 * @param  sourceUrl The source url
	 * @param  destUrl The dest url
	 * 
	 * @return a List objects which contain the basic information of transfer file.
	 */
	public List<TransferItem> queryByURL(String sourceUrl, String destUrl)
	{
		// Source and destination are bound as arguments. Results are newest first, so the first
		// element is the most recent matching task.
		String sql = "SELECT * FROM " + TABLE_NAME
			+ " WHERE " + COLUMN_SRC_URI + " = ? "
			+ " AND " + COLUMN_DEST_URI + " = ? "
			+ " ORDER BY " + TransferDao.COLUMN_CREATE_TIME + " DESC"; 

		Object[] args = {sourceUrl, destUrl};

		return this.databaseHelper.query(sql, args, new QueryItemCallbackImpl() {

			@Override
			public TransferItem toObject(Cursor cursor)
			{
				return TransferDao.this.toTransferItem(cursor);
			}
			
		});
	}
	
	/**
	 * Query the transfer task list information.
	 * 
	 * @param transferType, the Type of transfer task, Upload or Download
	 * @return a List object which contain the basic information of transfer file
	 */
	public List<TransferItem> queryListByTransferType(TransferType transferType)
	{
		String sql = "SELECT * FROM " + TABLE_NAME
			+ " WHERE " + TransferDao.COLUMN_TRANSFER_TYPE + " = " + transferType.getType()
			+ " ORDER BY " + TransferDao.COLUMN_CREATE_TIME + " DESC";
		
		return this.databaseHelper.query(sql, new QueryItemCallbackImpl() {

			@Override
			public TransferItem toObject(Cursor cursor)
			{
				return TransferDao.this.toTransferItem(cursor);
			}
			
		});
	}
	
	public List<TransferItem> queryUnCompleteItem()
	{
		// Every status numbered at or below RENEW counts as incomplete, so finished states must
		// keep higher status numbers.
		String sql = "SELECT * FROM " + TABLE_NAME + " WHERE " 
			+ COLUMN_STATUS + " <= " + TransferStatus.RENEW.getStatus()
			+ " ORDER BY " + TransferDao.COLUMN_CREATE_TIME + " DESC";

		return this.databaseHelper.query(sql, new QueryItemCallbackImpl() {

			@Override
			public TransferItem toObject(Cursor cursor)
			{
				return TransferDao.this.toTransferItem(cursor);
			}
			
		});
	}
	
	/**
	 * Assembly the transfer task structure.
	 * 
	 * @param cursor The cursor of transfer item.
	 * 
	 * @return a object of transfer item.
	 */
	public TransferItem toTransferItem(Cursor cursor)
	{
		// getColumnIndexOrThrow throws IllegalArgumentException if a column is absent from the
		// cursor. The reason column is not read back.
		TransferItem transferItem = new TransferItem();
		
		transferItem.setId(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_ID)));
		transferItem.setTitle(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_TITLE)));
		transferItem.setSourceURL(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_SRC_URI)));
		transferItem.setDestURL(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_DEST_URI)));
		transferItem.setSourceName(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_SRC_NAME)));
		transferItem.setDestName(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_DEST_NAME)));
		transferItem.setMimeType(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_MEDIA_TYPE)));
		transferItem.setFileSize(cursor.getLong(cursor.getColumnIndexOrThrow(COLUMN_TOTAL_SIZE)));
		transferItem.setTransferSize(cursor.getLong(cursor.getColumnIndexOrThrow(COLUMN_CURRENT_SIZE)));
		transferItem.setFileName(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_FILENAME)));
		
		int transferStatus = cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_STATUS));
		int transferType = cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_TRANSFER_TYPE));
		
		transferItem.setTransferStatus(TransferStatus.getTransferStatus(transferStatus));
		transferItem.setTransferType(TransferType.getTransferType(transferType));
		transferItem.setOrgPn(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_ORG_PN)));
		
		return transferItem;
	}
	
	/**
	 * Update the information of transfer task.
	 * 
	 * @param id The id of transfer task.
	 * @param values The map of column values.
	 * 
	 */
	public boolean update(int id, Map<String, Object> values)
	{
		// A null map returns false without touching the database.
		boolean result = false;
		
		if (values != null)
		{
			int size = values.size();
			StringBuilder builder = new StringBuilder();
			builder.append("UPDATE " + TABLE_NAME + " SET ");
			
			Iterator<Map.Entry<String, Object>> iterator = values.entrySet().iterator();
			Object[] args = new Object[size + 1];
			
			for (int i = 0; i < size; i++)
			{
				Map.Entry<String, Object> entry = iterator.next();
				String columnName = entry.getKey();
				// Map keys are used directly as column names, so they must be transfer column
				// names. For {status=3, current_size=100} this builds "UPDATE transfer SET status
				// = ? ,current_size = ? WHERE id = ?".
				builder.append(columnName + " = ? ");
				
				if (i < size - 1)
				{
					builder.append(",");
				}
				
				// Arguments follow the map's iteration order, which is the same order used for the
				// SET clauses. The id goes in the last slot.
				args[i] = entry.getValue();
			}
			
			builder.append("WHERE " + TransferDao.COLUMN_ID + " = ?");
			args[size] = id;
			
			result = this.databaseHelper.update(builder.toString(), args);
		}
		
		return result;
	}
	
	/**
	 * Update the status of transfer task.
	 * 
	 * @param id The id of transfer task.
	 * @param transferStatus The current status of transfer.
	 * 
	 * @return True if Update successful, otherwise return false.
	 */
	public boolean updateStatus(int id, TransferStatus transferStatus)
	{
		// A status change also refreshes last_modified.
		Object[] args = new Object[] { transferStatus.getStatus(), System.currentTimeMillis(), id };
		
		return this.databaseHelper.update(
				"UPDATE " + TABLE_NAME + " SET " + 
					COLUMN_STATUS + " = ?, " + 
					COLUMN_LAST_MODIFIED + " = ? " +
				"WHERE " + 
					COLUMN_ID + " = ?", args);
	}
	
	/**
	 * Update the transfer file size of the task.
	 * 
	 * @param id The id of transfer task.
	 * @param size The transfer file size.
	 * 
	 * @return True if update successful, otherwise return false.
	 */
	public boolean updateTransferSize(int id, long size)
	{
		// The size is stored in current_size, and last_modified is refreshed along with it.
		Object[] args = new Object[] { size, System.currentTimeMillis(), id };
		
		return this.databaseHelper.update(
				"UPDATE " + TABLE_NAME + " SET " + 
					COLUMN_CURRENT_SIZE + " = ?, " + 
					COLUMN_LAST_MODIFIED + " = ?" + 
				"WHERE " + 
					COLUMN_ID + " = ? ", args);
	}
}
