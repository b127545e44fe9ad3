/*
 * Serves a DLNA content directory straight from Android's MediaStore. The root holds one container
 * each for images, audio and video, and item lists are rebuilt from MediaStore queries on each
 * lookup instead of being stored in the tree. start builds the three containers with their row
 * counts and registers one ContentObserver on all three external tables; stop empties the root and
 * unregisters it. findContentNodeByID sends the root ID to the shared rootNode and any other ID to
 * findNodeByAnyID, which turns a container ID such as "image_" into a full table listing and an
 * item ID such as "audio_17" into a single-row query. Each row then goes through
 * addItemsFromCursor and fillItemNode, which attach metadata, a protocolInfo string and an export
 * URL.
 */
package com.dortenia.mediacenter.core.dlna.service.contentdirectory.policy;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import com.dortenia.mediacenter.common.util.StringUtils;
import com.dortenia.mediacenter.core.dlna.LocalResourceConfiguration;
import com.dortenia.mediacenter.core.dlna.enumeration.MediaClassType;
import com.dortenia.mediacenter.core.dlna.model.AudioEntity;
import com.dortenia.mediacenter.core.dlna.model.ImageEntity;
import com.dortenia.mediacenter.core.dlna.model.MediaEntity;
import com.dortenia.mediacenter.core.dlna.model.VideoEntity;
import com.dortenia.mediacenter.core.dlna.profile.ProfileParserFactory;
import com.dortenia.mediacenter.core.dlna.service.contentdirectory.ContentDirectory;
import com.dortenia.mediacenter.core.dlna.service.contentdirectory.ContentServicePolicy;
import com.dortenia.mediacenter.core.dlna.service.contentdirectory.directory.file.FileDirectoryNode;
import com.dortenia.mediacenter.core.dlna.service.contentdirectory.format.MediaFormat;
import com.dortenia.mediacenter.core.dlna.service.contentdirectory.object.ContentNode;
import com.dortenia.mediacenter.core.dlna.service.contentdirectory.object.container.RootNode;
import com.dortenia.mediacenter.core.dlna.service.contentdirectory.object.item.file.FileItemNode;
import com.dortenia.mediacenter.core.util.BitmapDecodeUtil;
import com.dortenia.mediacenter.core.xml.Attribute;
import com.dortenia.mediacenter.core.xml.AttributeList;

import java.io.File;

/**
 * it's a base on MediaStore build the DLNA policy which play image audio video
 * 
 */
public class MediaStorePolicy extends ContentServicePolicy
{

	/**
	 * Debounces MediaStore change notifications on the handler it is given, which start creates on
	 * the main looper.
	 */
	class MediaStoreObserver extends ContentObserver
	{
		private Handler handler;

		public MediaStoreObserver(Handler handler)
		{
			super(handler);
			this.handler = handler;
		}

		private Runnable refreshRunnable = new Runnable() {

			@Override
			public void run() {
			}
		};

		@Override
		public void onChange(boolean selfChange)
		{
			super.onChange(selfChange);
			// Removing the pending runnable before reposting collapses a burst of notifications
			// into one run, 1000 ms after the last of them; once the policy is not running,
			// nothing is reposted.
			handler.removeCallbacks(refreshRunnable);
			if (isRunning())
			{
				handler.postDelayed(refreshRunnable, 1000);
			}
		}

	}

	/**
	 * Joins a table prefix and a MediaStore _ID into an item ID, e.g. "video" + "_" + "8" gives
	 * "video_8"; findNodeByAnyID splits IDs at the first occurrence.
	 */
	private static final String ID_SEPARATOR = "_";

	// image, audio, video container id
	private static final String IMAGE_CONTAINER_ID = "image_";
	private static final String AUDIO_CONTAINER_ID = "audio_";
	private static final String VIDEO_CONTAINER_ID = "video_";

	// the columns of the Image table in the database
	public static final String[] PROJECTION_IMAGE = new String[] {
		MediaStore.Images.ImageColumns._ID,
		MediaStore.Images.ImageColumns.DATA,
		MediaStore.Images.ImageColumns.TITLE,
		MediaStore.Images.ImageColumns.MIME_TYPE,
		MediaStore.Images.ImageColumns.SIZE,
		MediaStore.Images.ImageColumns.DATE_MODIFIED };

	// the columns of the Audio table in the database
	public static final String[] PROJECTION_AUDIO = new String[] {
		MediaStore.Audio.AudioColumns._ID, MediaStore.Audio.AudioColumns.DATA,
		MediaStore.Audio.AudioColumns.TITLE,
		MediaStore.Audio.AudioColumns.MIME_TYPE,
		MediaStore.Audio.AudioColumns.SIZE,
		MediaStore.Audio.AudioColumns.DURATION,
		MediaStore.Audio.AudioColumns.DATE_MODIFIED,
		MediaStore.Audio.AudioColumns.ARTIST, MediaStore.Audio.AudioColumns.ALBUM,
		MediaStore.Audio.AudioColumns.DISPLAY_NAME, MediaStore.Audio.AudioColumns.COMPOSER };

	// the column of the Video table in the database
	public static final String[] PROJECTION_VIDEO = new String[] {
		MediaStore.Video.VideoColumns._ID, MediaStore.Video.VideoColumns.DATA,
		MediaStore.Video.VideoColumns.TITLE,
		MediaStore.Video.VideoColumns.MIME_TYPE,
		MediaStore.Video.VideoColumns.SIZE,
		MediaStore.Video.VideoColumns.DURATION,
		MediaStore.Video.VideoColumns.DATE_MODIFIED,
		MediaStore.Video.VideoColumns.ARTIST, MediaStore.Video.VideoColumns.ALBUM,
		MediaStore.Video.VideoColumns.DISPLAY_NAME };

	private Context context;
	private ContentResolver contentResolver;

	private ContentDirectory contentDirectory;
	/**
	 * Holds only the three containers added by buildRootChildren and removed by stop; item nodes
	 * are built under separate directory nodes and never added here.
	 */
	RootNode rootNode;

	/**
	 * Stays null until start finds a main looper; the one instance is registered on all three
	 * tables.
	 */
	private ContentObserver contentObserver;

	/**
	 * Only creates an empty root; the containers appear when start runs.
	 */
	public MediaStorePolicy(ContentDirectory contentDirectory)
	{
		this.contentDirectory = contentDirectory;
		this.context = contentDirectory.getContext();
		this.contentResolver = context.getContentResolver();

		initRootNode();
	}

	/**
	 * Maps queryCount's -1 for a null cursor to 0, so a table with no cursor shows as an empty
	 * container.
	 */
	private int queryCountOrZero(Uri uri, String[] projection)
	{
		int count = queryCount(uri, projection);

		return count < 0 ? 0 : count;
	}

	private ContentNode findNodeByAnyID(String id)
	{
		ContentNode contentNode = null;
		Uri uri = null;
		String[] projection = null;
		MediaEntity mediaEntity = null;
		String containerID = null;
		if (id == null)
		{
			contentNode = null;
		}
		else
		{

			int separatorIndex = id.indexOf(ID_SEPARATOR);
			// An ID with no separator is looked up among the root's own children.
			if (separatorIndex == -1)
			{
				contentNode = rootNode.findContentNodeByID(id);
			}
			else
			{
				// Example: "audio_17" gives mediaID "17", while the container ID "audio_" gives an
				// empty mediaID.
				String mediaID = id.substring(id.indexOf(ID_SEPARATOR) + 1);

				// The table is chosen by passing the whole ID to MediaFormat; containerID is set
				// without the trailing separator because addItemsFromCursor appends it.
				if (MediaFormat.isImage(id))
				{
					uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
					projection = PROJECTION_IMAGE;
					mediaEntity = new ImageEntity();
					containerID = "image";
				}
				else if (MediaFormat.isAudio(id))
				{
					uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
					projection = PROJECTION_AUDIO;
					mediaEntity = new AudioEntity();
					containerID = "audio";
				}						
				else if (MediaFormat.isVideo(id))
				{
					uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
					projection = PROJECTION_VIDEO;
					mediaEntity = new VideoEntity();
					containerID = "video";
				}
				else
				{
					return null;
				}

				if (StringUtils.hasLength(mediaID))
				{
					// Appending the _ID narrows the query to one row. The "temp" directory only
					// acts as parent during filling, so the returned item's parent is that node
					// and not the media container.
					uri = ContentUris.withAppendedId(uri, Integer.parseInt(mediaID));
					ContentNode container = new FileDirectoryNode(contentDirectory,
							"temp");
					addItemsFromCursor(uri, projection, container, mediaEntity,
							containerID);
					// An _ID with no matching row leaves the temporary container empty, so the
					// result is null.
					if (container.getNNodes() > 0)
					{
						contentNode = container.getContentNode(0);
					}
					else
					{
						contentNode = null;
					}
				}
				else
				{
					ContentNode node = rootNode.findContentNodeByID(id);
					if (node == null)
					{
						contentNode = null;
					}
					else
					{
						// A fresh directory copies the container's ID and parent and is filled
						// with every row of the table, so each browse shows current MediaStore
						// contents and the shared root stays unchanged.
						FileDirectoryNode directoryNode = new FileDirectoryNode(
								contentDirectory, node.getTitle());

						directoryNode.setID(node.getID());
						directoryNode.setParentID(node.getParentID());

						contentNode = directoryNode;
						addItemsFromCursor(uri, projection, contentNode, mediaEntity,
								containerID);
					}
				}
			}
		}
		return contentNode;
	}

	/**
	 * Builds "http-get:*:<mime>:<extra>". With profile ID P from the mime-specific parser, a
	 * non-image gets "DLNA.ORG_PN=P;DLNA.ORG_OP=01;DLNA.ORG_CI=0;DLNA.ORG_FLAGS=0170…". Without a
	 * profile the extra field is "*", e.g. "http-get:*:video/mp4:*".
	 */
	private String getProtocolInfo(AttributeList attrList, String mimeType)
	{
		String protocolInfo = null;
		String profileID = ProfileParserFactory
				.createParserContext(mimeType).parseProfileID(attrList);
		if (profileID != null)
		{
			MediaClassType mediaClassType = MediaClassType
					.getMediaClassTypeByMime(mimeType);
			String dlnaPN = "DLNA.ORG_PN=" + profileID + ";", dlnaOP = "DLNA.ORG_OP=01;", dlnaCI = "DLNA.ORG_CI=0;", dlnaFLAGS = "";

			if (mediaClassType == MediaClassType.IMAGE)
			{
				// Images leave out the DLNA.ORG_OP field and use their own flags value.
				dlnaFLAGS = "DLNA.ORG_FLAGS=00D00000000000000000000000000000";

				dlnaOP = "";
			}
			else
			{
				dlnaFLAGS = "DLNA.ORG_FLAGS=01700000000000000000000000000000";
			}
			
			protocolInfo = "http-get:*:" + mimeType + ":" + dlnaPN + dlnaOP
					+ dlnaCI + dlnaFLAGS;
		}
		else
		{
			protocolInfo = "http-get:*:" + mimeType + ":"
					+ "*";
		}
		return protocolInfo;
	}

	private void initRootNode()
	{
		rootNode = new RootNode();
		rootNode.setDefaultSearchClass();
		rootNode.setContentDirectory(this.contentDirectory);
	}

	/**
	 * Appends one FileItemNode per row to contentNode in cursor order; a null cursor adds nothing.
	 */
	private void addItemsFromCursor(Uri uri, String[] projection,
			ContentNode contentNode, MediaEntity mediaEntity, String containerID)
	{
		Cursor cursor = context.getContentResolver().query(uri, projection, null,
				null, null);
		if (cursor != null)
		{
			long totalTime = 0;
			while (cursor.moveToNext())
			{
				long startTime = System.currentTimeMillis();
				FileItemNode fileItemNode = new FileItemNode();
				fileItemNode.setContentDirectory(this.contentDirectory);

				// Column 0 is _ID in all three projections, so a row with _ID 42 under containerID
				// "image" becomes "image_42", which findNodeByAnyID can resolve again.
				fileItemNode.setID(containerID + ID_SEPARATOR + cursor.getString(0));

				fileItemNode.setParentID(contentNode.getID());
				fileItemNode.setParentNode(contentNode);
				// after 3 seconds in total, skip the slow lookups (genre, resolution)
				if (totalTime > 3000)
				{
					// totalTime counts only earlier rows, so the row that crosses 3000 ms still
					// gets full lookups. Example: at 1000 ms per row, rows 1 to 4 are checked at
					// 0, 1000, 2000 and 3000 and are filled fully; row 5 is checked at 4000 and is
					// filled without the lookups.
					fillItemNode(fileItemNode, mediaEntity.convert(cursor), false);
				}
				else
				{
					fillItemNode(fileItemNode, mediaEntity.convert(cursor), true);
				}

				contentNode.addNode(fileItemNode);
				// The next row is converted into a fresh entity from createEntity instead of
				// reusing the one just passed to fillItemNode.
				mediaEntity = mediaEntity.createEntity();

				totalTime += (System.currentTimeMillis() - startTime);

			}
			cursor.close();
		}

	}

	/**
	 * Copies entity fields onto the node. When withinTimeBudget is false, fillItemNode skips the
	 * per-item genre query for audio and the resolution lookup for images.
	 */
	private void fillItemNode(FileItemNode itemNode, MediaEntity mediaEntity,
			boolean withinTimeBudget)
	{

		String itemTitle = mediaEntity.getTitle();
		// An empty title leaves the node's existing title in place.
		if (itemTitle.length() > 0)
		{
			itemNode.setTitle(itemTitle);
		}

		String itemType = mediaEntity.getMediaClass();
		// The class string decides the extra fields: audio gets artist, album, creator and genre;
		// video gets only a fixed genre; other classes get none. An empty class leaves the UPnP
		// class unset.
		if (itemType.length() > 0)
		{
			if (itemType.startsWith("object.item.audioItem"))
			{
				itemNode.setUPnPArtist(StringUtils.transformNvl(mediaEntity.getArtist(),
						"UNKNOWN"));

				itemNode.setUPnPAlbum(StringUtils.transformNvl(mediaEntity.getAlbum(),
						"UNKNOWN"));
				
				itemNode.setCreator(StringUtils.transformNvl(mediaEntity.getComposer(),
						"UNKNOWN"));

				if (withinTimeBudget)
				{
					itemNode.setUPnPGenre(StringUtils.transformNvl(
							this.getGenreName(mediaEntity.getId()),
							"UNKNOWN"));
				}
				else
				{
					itemNode.setUPnPGenre("UNKNOWN");
				}
			}
			else if (itemType.startsWith("object.item.videoItem"))
			{
				itemNode.setUPnPGenre("UNKNOWN");
			}
			itemNode.setUPnPClass(itemType);
		}

		itemNode.setDate(mediaEntity.getDateModified());
		itemNode.setFile(new File(mediaEntity.getData()));

		AttributeList attrList = mediaEntity.getAttributeList();

		// The resolution attribute is added before getProtocolInfo runs, so the profile parser
		// sees it in attrList.
		if (mediaEntity instanceof ImageEntity && withinTimeBudget)
		{
			attrList.add(new Attribute("resolution",
					getResolution(mediaEntity.getData())));
		}
		String protocolInfo = getProtocolInfo(attrList, mediaEntity.getMimeType());

		// The export URL is keyed by the item ID, the same ID that findNodeByAnyID later resolves.
		String exportURL = contentDirectory.getContentExportURL(itemNode.getID());
		itemNode.setResource(exportURL, protocolInfo, attrList);

		itemNode.setStorageUsed(mediaEntity.getSize());
	}

	/**
	 * Counts rows by running the full projection query; returns -1 when the resolver gives no
	 * cursor.
	 */
	final int queryCount(Uri uri, String[] projection)
	{
		int result = -1;
		Cursor cursor = context.getContentResolver().query(uri, projection, null,
				null, null);
		if (cursor != null)
		{
			result = cursor.getCount();
			cursor.close();
		}
		return result;
	}

	/**
	 * Adds the image, audio and video containers to the root in that order, each with its current
	 * row count. start only calls this when not running, and stop clears the root, so a stop and
	 * restart does not add the containers twice.
	 */
	private ContentNode buildRootChildren()
	{
		LocalResourceConfiguration cfg = contentDirectory.getDLNAContext()
				.getLocalResourceConfiguration();
		FileDirectoryNode imageDir = new FileDirectoryNode(contentDirectory,
				cfg.getImageFolderName());
		imageDir.setID(IMAGE_CONTAINER_ID);
		imageDir.setParentID(rootNode.getID());
		imageDir.setChildCount(queryCountOrZero(
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI, PROJECTION_IMAGE));
		rootNode.addContentNode(imageDir);

		FileDirectoryNode audioDir = new FileDirectoryNode(contentDirectory,
				cfg.getAudioFolderName());
		audioDir.setID(AUDIO_CONTAINER_ID);
		audioDir.setParentID(rootNode.getID());
		audioDir.setChildCount(queryCountOrZero(
				MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, PROJECTION_AUDIO));
		rootNode.addContentNode(audioDir);

		FileDirectoryNode videoDir = new FileDirectoryNode(contentDirectory,
				cfg.getVideoFolderName());
		videoDir.setID(VIDEO_CONTAINER_ID);
		videoDir.setParentID(rootNode.getID());
		videoDir.setChildCount(queryCountOrZero(
				MediaStore.Video.Media.EXTERNAL_CONTENT_URI, PROJECTION_VIDEO));
		rootNode.addContentNode(videoDir);

		return rootNode;
	}

	/**
	 * Queries the genres of one audio row (id "17" gives the external audio URI + "/17/genres")
	 * and returns the first genre name. Any exception yields null, and the cursor is closed on
	 * every path.
	 */
	private String getGenreName(String id)
	{
		Cursor cursor = null;
		try
		{
			Uri uri = Uri.parse(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI + "/" + id
					+ "/genres");
			String selection = MediaStore.Audio.Genres.NAME;
			cursor = context.getContentResolver().query(uri,
					new String[] { selection }, null, null, null);
			if (cursor.moveToFirst())
			{
				return cursor.getString(cursor.getColumnIndex(selection));
			}
		}
		catch (Exception e)

		{}
		finally
		{
			if (cursor != null)
			{
				cursor.close();
			}
		}
		return null;
	}

	private String getResolution(String filepath)
	{
		return BitmapDecodeUtil.getImageResolution(filepath);
	}

	@Override
	public ContentNode findContentNodeByID(String id)
	{
		ContentNode contentNode = null;
		// Titles are reset from the configuration on each root lookup, so changed folder names
		// appear without rebuilding the containers.
		if (rootNode.getID().equals(id))
		{
			LocalResourceConfiguration cfg = contentDirectory.getDLNAContext()
					.getLocalResourceConfiguration();

			ContentNode imageNode = rootNode
					.findContentNodeByID(IMAGE_CONTAINER_ID);
			if (imageNode != null)
			{
				imageNode.setTitle(cfg.getImageFolderName());
			}

			ContentNode audioNode = rootNode
					.findContentNodeByID(AUDIO_CONTAINER_ID);
			if (audioNode != null)
			{
				audioNode.setTitle(cfg.getAudioFolderName());
			}

			ContentNode videoNode = rootNode
					.findContentNodeByID(VIDEO_CONTAINER_ID);
			if (videoNode != null)
			{
				videoNode.setTitle(cfg.getVideoFolderName());
			}
			contentNode = rootNode;
		}
		else
		{
			// Every other ID, including null, goes to findNodeByAnyID.
			contentNode = findNodeByAnyID(id);
		}

		return contentNode;
	}

	@Override
	public String getContentServicePolicyID()
	{
		return "B";
	}

	@Override
	public RootNode getRootNode()
	{
		return rootNode;
	}

	/**
	 * Builds the containers and registers the observer only when not already running. Each
	 * registration passes true, so changes under descendant URIs of each table also notify.
	 */
	@Override
	public boolean start()
	{
		if (!isRunning())
		{
			buildRootChildren();

			Looper looper = Looper.getMainLooper();

			if (looper != null)
			{
				contentObserver = new MediaStoreObserver(new Handler(looper));
				contentResolver.registerContentObserver(
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true,
						contentObserver);
				contentResolver.registerContentObserver(
						MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, true,
						contentObserver);
				contentResolver.registerContentObserver(
						MediaStore.Video.Media.EXTERNAL_CONTENT_URI, true,
						contentObserver);
			}
		}

		return super.start();
	}

	/**
	 * Clearing the root lets a later start rebuild the containers from scratch; a single
	 * unregister call detaches the observer from all three URIs.
	 */
	@Override
	public boolean stop()
	{
		if (isRunning())
		{
			rootNode.removeAllNodes();
			if (contentObserver != null)
			{
				contentResolver.unregisterContentObserver(contentObserver);

			}
		}
		return super.stop();
	}
}
