/*
 * Stores progress segments for transfers in the SQLite table transferprogress. Each row carries
 * the transfer id from TransferDao's table and start, current and end byte positions. The
 * constructor runs onCreate, which creates the table and a delete trigger when the table is
 * absent. query returns every segment of one transfer through toTransferProgressItem.
 * updateCurrentPos moves a single segment, addressed by its own row id rather than by the transfer
 * id.
 */
package com.dortenia.mediacenter.dlna.dmt.dao;

import android.database.Cursor;

import com.dortenia.mediacenter.common.database.DatabaseHelper;
import com.dortenia.mediacenter.common.database.impl.AndroidDaoImpl;
import com.dortenia.mediacenter.dlna.dmt.model.TransferProgressItem;

import java.util.List;

public class TransferProgressDao
{
	public static final String COLUMN_CURRENT_POS = "current_pos";

	public static final String COLUMN_END_POS = "end_pos";
	
	public static final String COLUMN_ID = "id";
	
	public static final String COLUMN_START_POS = "start_pos";
	
	public static final String COLUMN_TRANSFER_ID = "transfer_id";
	
	public static final String TABLE_NAME = "transferprogress";
	
	private DatabaseHelper databaseHelper;
	
	public TransferProgressDao( AndroidDaoImpl dao )
	{
		onCreate(dao);
	}

	/**
	 * getColumnIndexOrThrow throws IllegalArgumentException if the cursor lacks one of these
	 * columns.
	 */
	final TransferProgressItem toTransferProgressItem(Cursor cursor)
	{
		TransferProgressItem item = new TransferProgressItem();

		item.setId(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_ID)));
		item.setTransferId(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_TRANSFER_ID)));
		item.setStartPos(cursor.getLong(cursor.getColumnIndexOrThrow(COLUMN_START_POS)));
		item.setCurrentPos(cursor.getLong(cursor.getColumnIndexOrThrow(COLUMN_CURRENT_POS)));
		item.setEndPos(cursor.getLong(cursor.getColumnIndexOrThrow(COLUMN_END_POS)));

		return item;
	}
	
	/**
	 * Delete the transfer process for this special transfer id.
	 * 
	 * @param  transferId The special transfer Id
	 * 
	 * @return True if delete successfully, otherwise return false.
	 */
	public boolean delete(int transferId)
	{
		// Matches on transfer_id, so every segment of that transfer is removed, not a single row.
		String sql = "DELETE FROM " + TABLE_NAME + " WHERE " + COLUMN_TRANSFER_ID + " = " + transferId;
		return this.databaseHelper.delete(sql, null);
	}
	
	public boolean insert(TransferProgressItem item)
	{
		// Clamps current to start before storing, and also changes the caller's item. For example,
		// start 100 and current 40 are saved as current 100.
		if (item.getCurrentPos() < item.getStartPos())
		{
			item.setCurrentPos(item.getStartPos());
		}
		
		// No id is bound here, so AUTOINCREMENT assigns it, and the item's own id is not set by
		// this method.
		Object[] args = new Object[]
		{ 
			item.getTransferId(), 
			item.getStartPos(), 
			item.getCurrentPos(), 
			item.getEndPos() 
		};
		return this.databaseHelper.insert(
			"INSERT INTO " + TABLE_NAME + " (" + 
				COLUMN_TRANSFER_ID + ", " +
				COLUMN_START_POS + ", " +
				COLUMN_CURRENT_POS + ", " +
				COLUMN_END_POS + ") VALUES(?, ?, ?, ?)", args);
	}

	public void onCreate(AndroidDaoImpl dao)
	{
		this.databaseHelper = new DatabaseHelper(dao);
		
		boolean isExistTable = this.databaseHelper.isExistTable(TABLE_NAME);
		// An existing table is left as is, and the trigger is created only together with a new
		// table.
		if (!isExistTable)
		{
			this.databaseHelper.execSQL(
				"CREATE TABLE " + TABLE_NAME + " (" +
				COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT," +
				COLUMN_TRANSFER_ID + " INTEGER," +
				COLUMN_START_POS + " INTEGER," +
				COLUMN_CURRENT_POS + " INTEGER," +
				COLUMN_END_POS + " INTEGER);");
			
			// Before each row of TransferDao's table is deleted, its progress rows are deleted
			// too. This covers TransferDao's delete-all as well.
			this.databaseHelper.execSQL(
				"CREATE TRIGGER FK_TRANSFER_ID" +
				" BEFORE DELETE" +
				" ON " + TransferDao.TABLE_NAME +
				" FOR EACH ROW" +
				" BEGIN" +
				"  DELETE FROM " + TABLE_NAME + " WHERE " + TransferProgressDao.COLUMN_TRANSFER_ID +
				" = OLD." + TransferDao.COLUMN_ID + ";" +
				" END ");
		}
	}
	
	public List<TransferProgressItem> query(int transferId)
	{
		String sql = "SELECT * FROM " + TABLE_NAME + 
			" WHERE " + COLUMN_TRANSFER_ID + " = " + transferId;

		return this.databaseHelper.query(sql, new QueryItemCallbackImpl() 
		{
			public TransferProgressItem toObject(Cursor cursor)
			{
				return TransferProgressDao.this.toTransferProgressItem(cursor);
			}
		});
	}

	/**
	 * Unlike insert, no clamping against the start position happens here.
	 */
	public boolean updateCurrentPos(int id, long currentPos)
	{
		Object[] args = new Object[] 
		{ 
			currentPos, 
			id 
		};

		return this.databaseHelper.update(
			"UPDATE " + TABLE_NAME + " SET " + COLUMN_CURRENT_POS + " = ? " + 
			"WHERE " + COLUMN_ID + " = ? ", args);
	}
}
