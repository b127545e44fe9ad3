package com.dortenia.mediacenter.core.dlna.model;

import android.database.Cursor;
import android.provider.MediaStore;

import com.dortenia.mediacenter.core.util.DateUtils;
import com.dortenia.mediacenter.core.xml.Attribute;
import com.dortenia.mediacenter.core.xml.AttributeList;

import java.util.Date;

/**
 * 媒体库（MediaStore）中的一行：图片、音频或视频 <br>
 * convert reads the columns that the cursor has (those of MediaStorePolicy's projections) and gives
 * the res attributes "size" (bytes) and, for rows with a duration, "duration" ("H:MM:SS.mmm").
 */
public abstract class MediaEntity
{
    private String id;

    private String data;

    private String title;

    private String mimeType;

    private long size;

    private String dateModified;

    private String artist;

    private String album;

    private String composer;

    private final AttributeList attributeList = new AttributeList();

    /**
     * @return a new empty entity of the same kind
     */
    public abstract MediaEntity createEntity();

    /**
     * @return the UPnP class of the entity's items
     */
    public abstract String getMediaClass();

    /**
     * Fills this entity from the cursor's current row.
     */
    public MediaEntity convert(Cursor cursor)
    {
        id = getString(cursor, MediaStore.MediaColumns._ID);
        data = getString(cursor, MediaStore.MediaColumns.DATA);
        String name = getString(cursor, MediaStore.MediaColumns.TITLE);
        title = (name == null) ? "" : name;
        mimeType = getString(cursor, MediaStore.MediaColumns.MIME_TYPE);
        size = getLong(cursor, MediaStore.MediaColumns.SIZE);
        // seconds since 1970
        long modified = getLong(cursor, MediaStore.MediaColumns.DATE_MODIFIED);
        dateModified = (modified > 0) ? DateUtils.formatISO8601YYYYMMDD(new Date(modified * 1000)) : null;
        artist = getString(cursor, MediaStore.Audio.AudioColumns.ARTIST);
        album = getString(cursor, MediaStore.Audio.AudioColumns.ALBUM);
        composer = getString(cursor, MediaStore.Audio.AudioColumns.COMPOSER);

        attributeList.add(new Attribute("size", Long.toString(size)));
        // milliseconds
        long duration = getLong(cursor, MediaStore.Video.VideoColumns.DURATION);
        if (duration > 0)
        {
            attributeList.add(new Attribute("duration", String.format("%d:%02d:%02d.%03d",
                duration / 3600000, duration / 60000 % 60, duration / 1000 % 60, duration % 1000)));
        }
        return this;
    }

    private static String getString(Cursor cursor, String column)
    {
        int index = cursor.getColumnIndex(column);
        return (index < 0) ? null : cursor.getString(index);
    }

    private static long getLong(Cursor cursor, String column)
    {
        int index = cursor.getColumnIndex(column);
        return (index < 0 || cursor.isNull(index)) ? 0 : cursor.getLong(index);
    }

    /**
     * @return the row id
     */
    public String getId()
    {
        return id;
    }

    /**
     * @return the file path
     */
    public String getData()
    {
        return data;
    }

    /**
     * @return the title, "" for none
     */
    public String getTitle()
    {
        return title;
    }

    public String getMimeType()
    {
        return mimeType;
    }

    public long getSize()
    {
        return size;
    }

    /**
     * @return the day of the last change ("yyyy-MM-dd"), null if unknown
     */
    public String getDateModified()
    {
        return dateModified;
    }

    public String getArtist()
    {
        return artist;
    }

    public String getAlbum()
    {
        return album;
    }

    public String getComposer()
    {
        return composer;
    }

    /**
     * @return the res attributes; the caller may add to them
     */
    public AttributeList getAttributeList()
    {
        return attributeList;
    }
}
