/*
 * Feeds MediaParser.parseResult one DIDL-Lite document and checks the list it builds in document
 * order. The document holds a container, an item with two res elements, an item without res, and a
 * desc element. It also checks what comes back for an empty root, an unclosed item and null, which
 * return an empty list, null and null.
 */
package com.dortenia.mediacenter.core.dlna.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dortenia.mediacenter.dlna.dmp.model.ContainerItem;
import com.dortenia.mediacenter.dlna.dmp.model.ContentItemList;
import com.dortenia.mediacenter.dlna.dmp.model.MediaItem;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A Browse result in DIDL-Lite becomes containers and media items. */
@RunWith(RobolectricTestRunner.class)
public class MediaParserTest {
    @Test
    public void parsesContainersAndItemsInDocumentOrder() {
        // Entities such as &amp; appear in both a title and a URL; the desc element at the end
        // must not become an entry.
        String didl = "<DIDL-Lite xmlns=\"urn:schemas-upnp-org:metadata-1-0/DIDL-Lite/\""
                + " xmlns:dc=\"http://purl.org/dc/elements/1.1/\" xmlns:upnp=\"urn:schemas-upnp-org:metadata-1-0/upnp/\">"
                + "<container id=\"video_\" parentID=\"0\" childCount=\"2\"><dc:title>Videos &amp; clips</dc:title>"
                + "<upnp:class>object.container</upnp:class></container>"
                + "<item id=\"audio_42\" parentID=\"audio_\"><dc:title>A song</dc:title>"
                + "<upnp:class>object.item.audioItem.musicTrack</upnp:class>"
                + "<res protocolInfo=\"http-get:*:audio/mpeg:DLNA.ORG_PN=MP3\" size=\"3000\" duration=\"0:03:00.000\">"
                + "http://127.0.0.1:8080/resource?id=audio_42&amp;x=1</res>"
                + "<res protocolInfo=\"http-get:*:image/jpeg:*\">http://127.0.0.1:8080/cover</res></item>"
                + "<item id=\"9\" parentID=\"0\"><dc:title>bare</dc:title><upnp:class>object.item.videoItem</upnp:class></item>"
                + "<desc id=\"d\">ignored</desc></DIDL-Lite>";
        // Three entries from four child elements show that desc is skipped.
        ContentItemList items = MediaParser.parseResult(didl);
        assertEquals(3, items.size());

        ContainerItem container = (ContainerItem) items.get(0);
        // The id is wrapped in an object, so the string is read through a second getId.
        assertEquals("video_", container.getId().getId());
        assertEquals("Videos & clips", container.getTitle());

        MediaItem song = (MediaItem) items.get(1);
        assertEquals("audio_42", song.getId().getId());
        assertEquals("A song", song.getTitle());
        // The URL and MIME type come from the first res, with &amp; decoded to &; the second res
        // with image/jpeg does not replace them.
        assertEquals("http://127.0.0.1:8080/resource?id=audio_42&x=1", song.getResourceURL());
        // In "http-get:*:audio/mpeg:DLNA.ORG_PN=MP3" the third colon-separated field is the MIME
        // type, and the DLNA.ORG_PN entry of the fourth gives MP3.
        assertEquals("audio/mpeg", song.getMimeType());
        assertEquals("MP3", song.getParsedProtocolInfo().getDlnaOrgPn());
        // Taken from the size attribute of the same res.
        assertEquals(3000, song.getSize());

        // no res: no URL nor MIME type; the class gives the default one
        MediaItem bare = (MediaItem) items.get(2);
        // Without res the item still parses, with null URL, protocol info and MIME type.
        assertNull(bare.getResourceURL());
        assertNull(bare.getParsedProtocolInfo());
        assertNull(bare.getMimeType());
        // The default comes from the class object.item.videoItem. The size is 0 because no res
        // supplies one.
        assertEquals("video/mp4", bare.getDefaultMimeType());
        assertEquals(0, bare.getSize());

        // An empty list and null are distinct results: callers must treat a malformed document
        // (null) differently from one with no entries.
        assertTrue(MediaParser.parseResult("<DIDL-Lite/>").isEmpty());
        assertNull(MediaParser.parseResult("<DIDL-Lite><item></DIDL-Lite>"));
        assertNull(MediaParser.parseResult(null));
    }
}
