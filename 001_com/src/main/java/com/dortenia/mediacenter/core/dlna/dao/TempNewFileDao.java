/*
 * Keeps file objects that CreateObject made, in one SQLite table created on first use. Each
 * FileItemNode is flattened into a row keyed by its id. A lookup by id reads it back into a new
 * FileItemNode whose res property carries the stored protocolInfo. A row is also removed by id.
 * All statements go through a DatabaseHelper over the given AndroidDaoImpl.
 */
package com.dortenia.mediacenter.core.dlna.dao;

import android.database.Cursor;

import com.dortenia.mediacenter.common.database.DatabaseHelper;
import com.dortenia.mediacenter.common.database.RowCallback;
import com.dortenia.mediacenter.common.database.impl.AndroidDaoImpl;
import com.dortenia.mediacenter.core.dlna.service.contentdirectory.object.item.file.FileItemNode;

import java.io.File;
import java.util.List;

/**
 * 保存已创建（CreateObject）但尚未上传的文件对象 <br>
 * An object is kept with its id, parent id, title, file, UPnP class, size and protocolInfo until its
 * upload has arrived; the same id stored again replaces the earlier record.
 */
public class TempNewFileDao
{
    public static final String TABLE_NAME = "tempnewfile";

    private DatabaseHelper databaseHelper;

    public TempNewFileDao(AndroidDaoImpl dao)
    {
        databaseHelper = new DatabaseHelper(dao);
        // Checking for the table first lets later instances reuse the existing table and its rows,
        // where a second CREATE TABLE would fail.
        if (!databaseHelper.isExistTable(TABLE_NAME))
        {
            // The created column holds the insert time in milliseconds; queryById does not read it
            // back.
            databaseHelper.execSQL("CREATE TABLE " + TABLE_NAME + " (id TEXT PRIMARY KEY, parent_id TEXT, title TEXT,"
                + " file TEXT, upnp_class TEXT, size INTEGER, protocol_info TEXT, created INTEGER)");
        }
    }

    public boolean insert(FileItemNode node)
    {
        // A node without a file is stored with a null path, and queryById then leaves its file
        // unset.
        String file = (node.getFile() == null) ? null : node.getFile().getPath();
        // The eight '?' values follow the column list in order, with getStorageUsed filling size.
        return databaseHelper.insert("INSERT OR REPLACE INTO " + TABLE_NAME
            + " (id, parent_id, title, file, upnp_class, size, protocol_info, created) VALUES (?, ?, ?, ?, ?, ?, ?, ?)",
            new Object[] {node.getID(), node.getParentID(), node.getTitle(), file, node.getUPnPClass(),
                node.getStorageUsed(), node.getProtocolInfo(), System.currentTimeMillis()});
    }

    /**
     * @return the objects of that id (none or one), rebuilt as file items
     */
    public List<FileItemNode> queryById(String id)
    {
        return databaseHelper.query("SELECT * FROM " + TABLE_NAME + " WHERE id = ?", new Object[] {id},
            new RowCallback<Cursor>()
            {
                @Override
                public Object createQueryObject(Cursor cursor)
                {
                    FileItemNode node = new FileItemNode();
                    // getColumnIndexOrThrow throws IllegalArgumentException for a missing column,
                    // so these names must match the CREATE TABLE statement.
                    node.setID(cursor.getString(cursor.getColumnIndexOrThrow("id")));
                    node.setParentID(cursor.getString(cursor.getColumnIndexOrThrow("parent_id")));
                    node.setTitle(cursor.getString(cursor.getColumnIndexOrThrow("title")));
                    String file = cursor.getString(cursor.getColumnIndexOrThrow("file"));
                    if (file != null)
                    {
                        node.setFile(new File(file));
                    }
                    node.setUPnPClass(cursor.getString(cursor.getColumnIndexOrThrow("upnp_class")));
                    node.setStorageUsed(cursor.getLong(cursor.getColumnIndexOrThrow("size")));
                    node.setProperty("res", "");
                    node.setPropertyAttribure("res", "protocolInfo",
                        cursor.getString(cursor.getColumnIndexOrThrow("protocol_info")));
                    return node;
                }
            });
    }

    public boolean delete(String id)
    {
        // An id that is not stored matches no row.
        return databaseHelper.delete("DELETE FROM " + TABLE_NAME + " WHERE id = ?", new Object[] {id});
    }
}
