/*
 * Serves ContentDirectory actions for a local media server. Browse and Search are answered here
 * from a node tree; the other supported actions go to typed action classes, whose outputs and
 * status are copied back onto the raw Action. A lookup by object id tries the upload container
 * first, then the running policy if one is set, otherwise the shared root, or an empty root when
 * sharing is cleared. Shared folders are directory nodes under the root, and their children are
 * refreshed from disk each time a browse or search reaches them. Ids come from a path-to-id map
 * that only grows, and every change of share or policy raises the system update id.
 */
package com.dortenia.mediacenter.core.dlna.service.contentdirectory;

import android.content.Context;

import com.dortenia.mediacenter.common.database.impl.AndroidDaoImpl;
import com.dortenia.mediacenter.common.logging.Log;
import com.dortenia.mediacenter.common.logging.LogFactory;
import com.dortenia.mediacenter.core.dlna.DLNAContext;
import com.dortenia.mediacenter.core.dlna.DLNADevice;
import com.dortenia.mediacenter.core.dlna.dao.TempNewFileDao;
import com.dortenia.mediacenter.core.dlna.enumeration.MediaClassType;
import com.dortenia.mediacenter.core.dlna.media.MimeTypeMap;
import com.dortenia.mediacenter.core.dlna.protocols.BaseActionRequest;
import com.dortenia.mediacenter.core.dlna.service.IServiceControl;
import com.dortenia.mediacenter.core.dlna.service.contentdirectory.action.CreateObjectAction;
import com.dortenia.mediacenter.core.dlna.service.contentdirectory.action.DestroyObjectAction;
import com.dortenia.mediacenter.core.dlna.service.contentdirectory.action.ExportResourceAction;
import com.dortenia.mediacenter.core.dlna.service.contentdirectory.action.GetTransferProgressAction;
import com.dortenia.mediacenter.core.dlna.service.contentdirectory.action.ImportResourceAction;
import com.dortenia.mediacenter.core.dlna.service.contentdirectory.action.StopTransferResourceAction;
import com.dortenia.mediacenter.core.dlna.service.contentdirectory.directory.file.FileDirectoryNode;
import com.dortenia.mediacenter.core.dlna.service.contentdirectory.format.Header;
import com.dortenia.mediacenter.core.dlna.service.contentdirectory.object.ContentNode;
import com.dortenia.mediacenter.core.dlna.service.contentdirectory.object.DIDLLite;
import com.dortenia.mediacenter.core.dlna.service.contentdirectory.object.container.RootNode;
import com.dortenia.mediacenter.core.dlna.service.contentdirectory.object.item.file.FileItemNode;
import com.dortenia.mediacenter.core.dlna.service.contentdirectory.policy.MediaStorePolicy;
import com.dortenia.mediacenter.core.http.HTTP;
import com.dortenia.mediacenter.core.upnp.Action;
import com.dortenia.mediacenter.core.upnp.control.ActionRequest;

import java.io.File;
import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The ContentDirectory service of a local media server. Its content is the shared directories
 * (the custom-directory policy, the default), or that of a running policy (the MediaStore), or
 * nothing once the policy is cleared. Objects announced by CreateObject without a container go
 * to the upload container "-99". Items are served at CONTENT_EXPORT_URI?id=, uploaded to
 * CONTENT_IMPORT_URI?id=.
 */
public class ContentDirectory implements IServiceControl
{
    public static final String CONTENT_EXPORT_URI = "/ExportContent";

    public static final String CONTENT_IMPORT_URI = "/ImportContent";

    /**
     * Returned as is by GetSearchCapabilities; search() itself accepts any property name.
     */
    private static final String SEARCH_CAPABILITIES = "dc:title,dc:creator,upnp:class";

    private static final String SORT_CAPABILITIES = "dc:title,dc:date,upnp:class";

    /**
     * Matches one clause: a property, an operator, and a double-quoted value without inner quotes.
     * For example, dc:title contains "live" gives the groups dc:title, contains and live.
     */
    private static final Pattern SEARCH_CLAUSE = Pattern.compile(
        "\\s*(\\S+)\\s+(=|!=|contains|doesNotContain|derivedfrom)\\s+\"([^\"]*)\"\\s*");

    private final Log log = LogFactory.getLog(ContentDirectory.class);

    /**
     * Holds the shared folders. queryShareDirectory casts each child to Directory, so only
     * directory nodes may be added here.
     */
    private final RootNode rootNode = new RootNode();

    /**
     * Nothing here adds children to it. It is searched in place of rootNode after
     * clearContentSharePolicy, so lookups then find only upload objects.
     */
    private final RootNode emptyRootNode = new RootNode();

    /**
     * Searched first by findContentNodeByID, so its objects stay reachable under every policy; the
     * constructor gives it id -99 and makes it writable.
     */
    private final FileDirectoryNode uploadNode = new FileDirectoryNode(this, "Upload");

    /**
     * Maps each absolute path to its id. Ids are the map size plus one when a path is first seen,
     * so they run 1, 2, 3 and are never reused, because no entry is ever removed.
     */
    private final Map<String, String> itemIDs = new HashMap<String, String>();

    private final AtomicInteger transferID = new AtomicInteger();

    private final AtomicInteger systemUpdateID = new AtomicInteger();

    private volatile ContentServicePolicy contentServicePolicy;

    /**
     * False only after clearContentSharePolicy; when no policy runs, it picks rootNode or
     * emptyRootNode.
     */
    private volatile boolean isShared = true;

    private volatile DLNADevice device;

    /**
     * Created lazily while this object is locked, in getUploadNewFileDao.
     */
    private TempNewFileDao uploadNewFileDao;

    public ContentDirectory()
    {
        rootNode.setContentDirectory(this);
        uploadNode.setID("-99");
        uploadNode.setRestricted(0);
    }

    @Override
    public void setDLNADevice(DLNADevice device)
    {
        this.device = device;
    }

    public DLNAContext getDLNAContext()
    {
        // The volatile field is read once, so a concurrent setDLNADevice cannot change it between
        // the null check and the call.
        DLNADevice dlnaDevice = device;
        return (dlnaDevice == null) ? null : dlnaDevice.getDLNAContext();
    }

    public Context getContext()
    {
        DLNAContext context = getDLNAContext();
        return (context == null) ? null : context.getContext();
    }

    /**
     * The records of objects announced but not uploaded yet; null until there is a context.
     */
    public synchronized TempNewFileDao getUploadNewFileDao()
    {
        // Stays null while there is no device or Android context, so each call tries again. Once
        // created, the same DAO is returned.
        if (uploadNewFileDao == null && getContext() != null)
        {
            uploadNewFileDao = new TempNewFileDao(new AndroidDaoImpl(getContext(), "UploadNewFile.db"));
        }
        return uploadNewFileDao;
    }

    public int getSystemUpdateID()
    {
        return systemUpdateID.get();
    }

    /**
     * A new transfer id.
     */
    public int getTransferID()
    {
        // incrementAndGet makes the first id 1 and each id unique across threads.
        return transferID.incrementAndGet();
    }

    /**
     * The id of the object of that path: the same path always gets the same id.
     */
    public synchronized String getNextItemID(String path)
    {
        String id = itemIDs.get(path);
        if (id == null)
        {
            // Example: with two paths known, a new path gets "3", and asking again for that path
            // returns "3".
            id = Integer.toString(itemIDs.size() + 1);
            itemIDs.put(path, id);
        }
        return id;
    }

    /**
     * The URL of the item's content on the device's own address.
     */
    public String getContentExportURL(String id)
    {
        DLNADevice dlnaDevice = device;
        String location = (dlnaDevice == null) ? null : dlnaDevice.getLocation();
        if (location == null)
        {
            return CONTENT_EXPORT_URI + "?id=" + id;
        }
        return getContentExportURL(HTTP.getHost(location), HTTP.getPort(location), id);
    }

    public String getContentExportURL(String address, int port, String id)
    {
        return "http://" + address + ":" + port + CONTENT_EXPORT_URI + "?id=" + id;
    }

    public String getContentImportURL(String address, int port, String id)
    {
        return "http://" + address + ":" + port + CONTENT_IMPORT_URI + "?id=" + id;
    }

    public boolean addShareDirectory(File directory)
    {
        // A null File gives false.
        return directory != null && addShareDirectory(directory.getAbsolutePath());
    }

    /**
     * Shares the folder (a path or a file: URI); false if it is no folder or shared already.
     */
    public synchronized boolean addShareDirectory(String uri)
    {
        File directory = toFile(uri);
        // toFile gives null for a bad URI. Shares are compared by absolute path, so a folder given
        // once as a path and once as a file: URI counts as one share.
        if (directory == null || !directory.isDirectory() || findShareDirectory(directory.getAbsolutePath()) != null)
        {
            return false;
        }
        // Only the folder node is created here; its children are filled in by update when it is
        // first browsed.
        rootNode.addContentNode(newDirectoryNode(rootNode, directory));
        // Raised only when a share is really added, so clients see a change.
        systemUpdateID.incrementAndGet();
        return true;
    }

    public synchronized boolean deleteShareDirectory(String uri)
    {
        File directory = toFile(uri);
        // Looked up by absolute path, so any spelling that resolves to the same folder removes it.
        Directory share = (directory == null) ? null : findShareDirectory(directory.getAbsolutePath());
        if (share == null)
        {
            return false;
        }
        rootNode.removeContentNode(share);
        systemUpdateID.incrementAndGet();
        return true;
    }

    public DirectoryList queryShareDirectory()
    {
        DirectoryList directories = new DirectoryList();
        // Builds a fresh list on each call from the root's current children.
        for (int i = 0; i < rootNode.getNNodes(); i++)
        {
            directories.add((Directory) rootNode.getContentNode(i));
        }
        return directories;
    }

    public synchronized void applyCustomDirectoryPolicy()
    {
        // Stops any running policy and shares the folders under rootNode again.
        setContentServicePolicy(null, true);
    }

    public synchronized void applyMediaStorePolicy()
    {
        setContentServicePolicy(new MediaStorePolicy(this), true);
    }

    /**
     * Shares nothing (but the upload container) until a policy is applied.
     */
    public synchronized void clearContentSharePolicy()
    {
        setContentServicePolicy(null, false);
    }

    /**
     * The old policy is stopped before the new one starts. The field is set before start(), so
     * lookups made while it starts already reach the new policy. The update id rises on every
     * call, even if nothing changes.
     */
    private void setContentServicePolicy(ContentServicePolicy policy, boolean shared)
    {
        if (contentServicePolicy != null)
        {
            contentServicePolicy.stop();
        }
        contentServicePolicy = policy;
        if (policy != null)
        {
            policy.start();
        }
        isShared = shared;
        systemUpdateID.incrementAndGet();
    }

    /**
     * The object of that id, or null.
     */
    public ContentNode findContentNodeByID(String id)
    {
        // The upload container is tried first, so uploaded objects resolve even when sharing is
        // cleared or a policy runs.
        ContentNode node = uploadNode.findContentNodeByID(id);
        ContentServicePolicy policy = contentServicePolicy;
        if (node == null && policy != null)
        {
            // While a policy runs, rootNode is not searched at all.
            node = policy.findContentNodeByID(id);
        }
        else if (node == null)
        {
            node = (isShared ? rootNode : emptyRootNode).findContentNodeByID(id);
        }
        return node;
    }

    @Override
    public boolean actionControlReceived(Action action, ActionRequest request)
    {
        String name = action.getName();
        BaseActionRequest typedAction;
        if ("Browse".equals(name) || "Search".equals(name))
        {
            // Browse and Search share one path; only the id argument, the error codes and how
            // nodes are collected differ.
            return browse(action, "Search".equals(name));
        }
        else if ("GetSearchCapabilities".equals(name))
        {
            action.setArgumentValue("SearchCaps", SEARCH_CAPABILITIES);
            return true;
        }
        else if ("GetSortCapabilities".equals(name))
        {
            action.setArgumentValue("SortCaps", SORT_CAPABILITIES);
            return true;
        }
        else if ("GetSystemUpdateID".equals(name))
        {
            action.setArgumentValue("Id", Integer.toString(getSystemUpdateID()));
            return true;
        }
        else if ("CreateObject".equals(name))
        {
            typedAction = new CreateObjectAction(action);
        }
        else if ("DestroyObject".equals(name))
        {
            typedAction = new DestroyObjectAction(action);
        }
        else if ("ImportResource".equals(name))
        {
            typedAction = new ImportResourceAction(action);
        }
        else if ("ExportResource".equals(name))
        {
            typedAction = new ExportResourceAction(action);
        }
        else if ("GetTransferProgress".equals(name))
        {
            typedAction = new GetTransferProgressAction(action);
        }
        else if ("StopTransferResource".equals(name))
        {
            typedAction = new StopTransferResourceAction(action);
        }
        else
        {
            action.setStatus(401, "Invalid Action");
            return false;
        }
        // After the typed action runs, each out argument the Action declares is read back from it.
        // Its status code and description then overwrite the Action's, on success as well as on
        // failure.
        boolean result = typedAction.actionControlReceived(request, this);
        for (String argument : action.getArgumentNames("out"))
        {
            action.setArgumentValue(argument, typedAction.getArgumentValue(argument));
        }
        action.setStatus(typedAction.getStatusCode(), typedAction.getStatusDescription());
        return result;
    }

    /**
     * Browse (BrowseMetadata or BrowseDirectChildren of ObjectID) or Search (the objects below
     * ContainerID that match SearchCriteria): a page (StartingIndex, RequestedCount, 0 for all)
     * of the objects sorted by SortCriteria ("+dc:title,-dc:date").
     */
    private boolean browse(Action action, boolean isSearch)
    {
        // An unknown id gives 701 for Browse and 710 for Search.
        ContentNode node = findContentNodeByID(action.getArgumentValue(isSearch ? "ContainerID" : "ObjectID"));
        if (node == null)
        {
            action.setStatus(isSearch ? 710 : 701, isSearch ? "No such container" : "No such object");
            return false;
        }
        int startingIndex;
        int requestedCount;
        try
        {
            // Integer.parseInt also throws NumberFormatException on null, so a missing count ends
            // in 402 too.
            startingIndex = Integer.parseInt(action.getArgumentValue("StartingIndex"));
            requestedCount = Integer.parseInt(action.getArgumentValue("RequestedCount"));
        }
        catch (NumberFormatException e)
        {
            action.setStatus(402, "Invalid Args");
            return false;
        }
        // The target's children are refreshed from disk before they are listed or searched, and
        // before BrowseFlag is checked.
        update(node);
        List<ContentNode> nodes = new ArrayList<ContentNode>();
        String browseFlag = action.getArgumentValue("BrowseFlag");
        if (isSearch)
        {
            // Search ignores BrowseFlag.
            List<String[]> criteria = parseSearchCriteria(action.getArgumentValue("SearchCriteria"));
            if (criteria == null)
            {
                action.setStatus(708, "Unsupported or invalid search criteria");
                return false;
            }
            search(node, criteria, nodes);
        }
        else if ("BrowseMetadata".equals(browseFlag))
        {
            nodes.add(node);
        }
        else if ("BrowseDirectChildren".equals(browseFlag))
        {
            for (int i = 0; i < node.getNNodes(); i++)
            {
                nodes.add(node.getContentNode(i));
            }
        }
        else
        {
            action.setStatus(402, "Invalid Args");
            return false;
        }
        // All matches are sorted before paging, so pages taken with the same criteria line up.
        if (!sort(nodes, action.getArgumentValue("SortCriteria")))
        {
            action.setStatus(709, "Unsupported or invalid sort criteria");
            return false;
        }
        // Example: with 25 nodes, StartingIndex 20 and RequestedCount 10, end is min(25, 30) = 25,
        // so five nodes are returned. RequestedCount 0 returns everything from StartingIndex on. A
        // start at or past the end gives an empty page.
        int end = (requestedCount == 0) ? nodes.size() : Math.min(nodes.size(), startingIndex + requestedCount);
        DIDLLite didlLite = new DIDLLite();
        for (int i = startingIndex; i < end; i++)
        {
            didlLite.addContentNode(nodes.get(i));
        }
        action.setArgumentValue("Result", didlLite.toString());
        action.setArgumentValue("NumberReturned", Integer.toString(didlLite.getNContentNodes()));
        // TotalMatches counts every match, not just the page.
        action.setArgumentValue("TotalMatches", Integer.toString(nodes.size()));
        action.setArgumentValue("UpdateID", Integer.toString(getSystemUpdateID()));
        return true;
    }

    /**
     * The clauses (property, operator, value) of criteria joined by "and"; none for "*", null if
     * a clause is not understood.
     */
    private static List<String[]> parseSearchCriteria(String searchCriteria)
    {
        List<String[]> criteria = new ArrayList<String[]>();
        // A null or "*" criteria gives an empty list, which search treats as matching every node
        // in the subtree.
        if (searchCriteria == null || "*".equals(searchCriteria.trim()))
        {
            return criteria;
        }
        // Splits on "and" in any case between whitespace. For example, dc:title contains "a" and
        // upnp:class derivedfrom "object.item" gives two clauses. A criteria using "or" or
        // parentheses fails the clause pattern and ends in 708.
        for (String clause : searchCriteria.split("(?i)\\s+and\\s+"))
        {
            Matcher matcher = SEARCH_CLAUSE.matcher(clause);
            if (!matcher.matches())
            {
                return null;
            }
            criteria.add(new String[] {matcher.group(1), matcher.group(2), matcher.group(3)});
        }
        return criteria;
    }

    private void search(ContentNode container, List<String[]> criteria, List<ContentNode> found)
    {
        // Walks the whole subtree depth-first. Every clause must hold for a node to match, and a
        // matching container is added and then searched too.
        for (int i = 0; i < container.getNNodes(); i++)
        {
            ContentNode node = container.getContentNode(i);
            boolean matches = true;
            for (String[] clause : criteria)
            {
                String value = node.getPropertyValue(clause[0]);
                // A missing property compares as "", so = "" matches it and != "x" matches it.
                value = (value == null) ? "" : value;
                if ("=".equals(clause[1]))
                {
                    // = and != are case-sensitive, while contains and doesNotContain compare in
                    // lower case.
                    matches &= value.equals(clause[2]);
                }
                else if ("!=".equals(clause[1]))
                {
                    matches &= !value.equals(clause[2]);
                }
                else if ("contains".equals(clause[1]))
                {
                    matches &= value.toLowerCase().contains(clause[2].toLowerCase());
                }
                else if ("doesNotContain".equals(clause[1]))
                {
                    matches &= !value.toLowerCase().contains(clause[2].toLowerCase());
                }
                else
                {
                    // This is derivedfrom. For example, "object.item" matches object.item and
                    // object.item.audioItem but not object.itemX.
                    matches &= value.equals(clause[2]) || value.startsWith(clause[2] + ".");
                }
            }
            if (matches)
            {
                found.add(node);
            }
            if (node.isContainerNode())
            {
                // Each container is refreshed from disk before it is searched, so a deep search
                // reads every shared folder below.
                update(node);
                search(node, criteria, found);
            }
        }
    }

    /**
     * Sorts by the criteria; false if they are not of the form "+prop,-prop".
     */
    private static boolean sort(List<ContentNode> nodes, String sortCriteria)
    {
        if (sortCriteria == null || sortCriteria.trim().isEmpty())
        {
            // With no criteria, the list keeps the order it was built in.
            return true;
        }
        // Keys are split on commas with optional spaces. For example, "+dc:title, -dc:date" gives
        // +dc:title and -dc:date. A key without a sign, or a sign alone, makes the whole sort
        // fail.
        final List<String> keys = Arrays.asList(sortCriteria.trim().split("\\s*,\\s*"));
        for (String key : keys)
        {
            if (key.length() < 2 || (key.charAt(0) != '+' && key.charAt(0) != '-'))
            {
                return false;
            }
        }
        Collections.sort(nodes, new Comparator<ContentNode>()
        {
            @Override
            public int compare(ContentNode a, ContentNode b)
            {
                for (String key : keys)
                {
                    // String.valueOf turns a missing property into the text "null". The compare is
                    // textual and ignores case, so "10" sorts before "9".
                    String valueA = String.valueOf(a.getPropertyValue(key.substring(1)));
                    String valueB = String.valueOf(b.getPropertyValue(key.substring(1)));
                    int order = valueA.compareToIgnoreCase(valueB);
                    if (order != 0)
                    {
                        // An earlier key decides first and later keys only break ties.
                        // Collections.sort is stable, so nodes tied on every key keep their order.
                        return (key.charAt(0) == '-') ? -order : order;
                    }
                }
                return 0;
            }
        });
        return true;
    }

    /**
     * Brings the children of a shared folder in line with the disk: new files of a known media
     * type and new folders are added; those gone are removed, but for the items that CreateObject
     * announced.
     */
    private void update(ContentNode node)
    {
        // Only directory nodes with a disk path are refreshed; any other node is left as it is.
        if (!(node instanceof Directory) || ((Directory) node).getPath() == null)
        {
            return;
        }
        Directory directory = (Directory) node;
        synchronized (directory)
        {
            // Walks backwards, so removing a child does not shift the children still to visit.
            // Every child that is not a Directory must be a FileItemNode, or the cast throws.
            for (int i = directory.getNNodes() - 1; i >= 0; i--)
            {
                ContentNode child = directory.getContentNode(i);
                File file = (child instanceof Directory) ? new File(String.valueOf(((Directory) child).getPath()))
                    : ((FileItemNode) child).getFile();
                // A missing file drops its node, unless the node is a FileItemNode with user data
                // set.
                if (!file.exists() && !(child instanceof FileItemNode && ((FileItemNode) child).getUserData() != null))
                {
                    directory.removeContentNode(child);
                }
            }
            // listFiles returns null when the path is not a readable folder, and the loop
            // condition then skips the scan.
            File[] files = new File(directory.getPath()).listFiles();
            for (int i = 0; files != null && i < files.length; i++)
            {
                File file = files[i];
                // The id comes from the shared path map, so a file listed before is found by its
                // id and skipped. This call also gives an id to files that are later ignored
                // because their type is unknown.
                if (directory.findContentNodeByID(getNextItemID(file.getAbsolutePath())) != null)
                {
                    continue;
                }
                if (file.isDirectory())
                {
                    directory.addContentNode(newDirectoryNode(directory, file));
                    continue;
                }
                // Files whose extension has no MIME type are not listed.
                String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(Header.getSuffix(file.getName()));
                if (mimeType != null)
                {
                    FileItemNode item = new FileItemNode();
                    item.setID(getNextItemID(file.getAbsolutePath()));
                    item.setParentID(directory.getID());
                    item.setRestricted(0);
                    item.setTitle(file.getName());
                    item.setUPnPClass(MediaClassType.getDefaultObjectClass(mimeType));
                    item.setFile(file);
                    item.setStorageUsed(file.length());
                    // The item is served at its export URL with protocolInfo built from the MIME
                    // type, for example http-get:*:audio/mpeg:*.
                    item.setResource(getContentExportURL(item.getID()), "http-get:*:" + mimeType + ":*");
                    item.setPropertyAttribure("res", "size", Long.toString(file.length()));
                    directory.addContentNode(item);
                }
            }
        }
    }

    private FileDirectoryNode newDirectoryNode(ContentNode parent, File directory)
    {
        FileDirectoryNode node = new FileDirectoryNode(this, directory.getName());
        // The id comes from the path map, so re-sharing the same folder gives the node its old id
        // again.
        node.setID(getNextItemID(directory.getAbsolutePath()));
        node.setParentID(parent.getID());
        node.setRestricted(0);
        node.setPath(directory.getAbsolutePath());
        return node;
    }

    private Directory findShareDirectory(String path)
    {
        // A linear scan over a fresh copy of the root's children.
        for (Directory directory : queryShareDirectory())
        {
            if (path.equals(directory.getPath()))
            {
                return directory;
            }
        }
        return null;
    }

    private File toFile(String uri)
    {
        try
        {
            // URI.create and File(URI) throw IllegalArgumentException for a malformed or non-file
            // URI; anything not starting with "file:" is taken as a plain path. A null uri throws
            // NullPointerException, which is caught as well, so the caller gets null.
            return uri.startsWith("file:") ? new File(URI.create(uri)) : new File(uri);
        }
        catch (RuntimeException e)
        {
            log.warn("Not a folder: " + uri);
            return null;
        }
    }
}
