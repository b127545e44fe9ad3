/*
 * Follows the links from file extension to MIME type, from MIME type to UPnP class, and from MIME
 * type to DLNA profile ID, and checks each link back the other way. It also checks how
 * ProtocolInfo splits a protocolInfo string and builds it again. Last, it turns media library
 * cursor rows into audio and image entities. The profile helper hands the parser for a MIME type
 * an attribute list holding only a resolution.
 */
package com.dortenia.mediacenter.core.dlna;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.MatrixCursor;
import com.dortenia.mediacenter.core.dlna.enumeration.MediaClassType;
import com.dortenia.mediacenter.core.dlna.media.MimeTypeMap;
import com.dortenia.mediacenter.core.dlna.model.AudioEntity;
import com.dortenia.mediacenter.core.dlna.model.ImageEntity;
import com.dortenia.mediacenter.core.dlna.model.MediaEntity;
import com.dortenia.mediacenter.core.dlna.model.ProtocolInfo;
import com.dortenia.mediacenter.core.dlna.profile.ProfileManager;
import com.dortenia.mediacenter.core.dlna.profile.ProfileParserContext;
import com.dortenia.mediacenter.core.dlna.profile.ProfileParserFactory;
import com.dortenia.mediacenter.core.xml.Attribute;
import com.dortenia.mediacenter.core.xml.AttributeList;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** MIME type, media class and DLNA profile of a file, a protocolInfo, a media library row. */
@RunWith(RobolectricTestRunner.class)
public class MediaTypesTest {
    /**
     * Returns the profile ID that the parser for this MIME type picks from the resolution alone.
     */
    private static String profile(String mime, String resolution) {
        AttributeList attributes = new AttributeList();
        attributes.add(new Attribute("resolution", resolution));
        return ProfileParserFactory.createParserContext(mime).parseProfileID(attributes);
    }

    @Test
    public void mimeTypeMediaClassAndProfileFollowEachOther() {
        MimeTypeMap map = MimeTypeMap.getSingleton();
        // a file to cast: extension -> MIME type -> UPnP class
        assertTrue(map.hasExtension("MKV"));
        assertEquals("video/x-matroska", map.getMimeTypeFromExtension("mkv"));
        assertEquals("object.item.videoItem", MediaClassType.getDefaultObjectClass("video/x-matroska"));
        assertNull(MediaClassType.getDefaultObjectClass("text/plain"));
        assertFalse(map.hasExtension("txt"));
        // A null extension gives false instead of throwing.
        assertFalse(map.hasExtension(null));
        // an object to create: UPnP class -> MIME type -> extension
        assertEquals("audio/mpeg", MediaClassType.getDefaultMime("object.item.audioItem.musicTrack"));
        assertEquals("mp3", map.getExtensionFromMimeType(MediaClassType.AUDIO.getDefaultMime()));
        // Parameters after the MIME type are ignored, so L16 audio with rate and channels still
        // maps to lpcm.
        assertEquals("lpcm", map.getExtensionFromMimeType("audio/L16;rate=44100;channels=2"));
        // A movie subclass goes to the video MIME type and back to the general video class.
        assertEquals(MediaClassType.VIDEO.getDefaultObjectClass(),
                MediaClassType.getDefaultObjectClass(MediaClassType.getDefaultMime("object.item.videoItem.movie")));
        // A container has no MIME type.
        assertNull(MediaClassType.getDefaultMime("object.container.storageFolder"));
        // MIME types are matched without regard to case.
        assertEquals(MediaClassType.IMAGE, MediaClassType.getMediaClassTypeByMime("IMAGE/GIF"));
        assertTrue(MediaClassType.isImageType("image/bmp"));
        assertFalse(MediaClassType.isImageType(null));

        // MIME type -> DLNA profile -> MIME type
        assertEquals("MP3", new ProfileParserContext("audio/mpeg").parseDefProfileIDByMimeType());
        // From the MIME type alone, the default JPEG profile is JPEG_LRG.
        assertEquals("JPEG_LRG", new ProfileParserContext("image/jpeg").parseDefProfileIDByMimeType());
        assertNull(new ProfileParserContext("text/plain").parseDefProfileIDByMimeType());
        assertEquals("image/jpeg", ProfileManager.getProfilesMimeTypeByPn("JPEG_SM"));
        assertNull(ProfileManager.getProfilesMimeTypeByPn("NO_SUCH_PN"));
        // an image's profile is the smallest that holds it, none when it is too large
        assertEquals("JPEG_SM", profile("image/jpeg", "640x480"));
        assertEquals("JPEG_MED", profile("image/jpeg", "800x600"));
        assertNull(profile("image/jpeg", "5000x3000"));
        // A resolution of -1x-1 gives JPEG_LRG, the same as the default for the MIME type.
        assertEquals("JPEG_LRG", profile("image/jpeg", "-1x-1"));
        // The 720x576 resolution selects the PAL profile of MPEG program stream.
        assertEquals("MPEG_PS_PAL", profile("video/mpeg", "720x576"));
        // Matroska has no profile, so the result is null even with an empty resolution.
        assertNull(profile("video/x-matroska", ""));
    }

    @Test
    public void protocolInfoIsParsedAndRebuilt() {
        // The four colon-separated fields are protocol, network, content format and additional
        // info; the fourth is split at ";" into key=value pairs.
        ProtocolInfo info = new ProtocolInfo("http-get:*:image/jpeg:DLNA.ORG_PN=JPEG_SM;DLNA.ORG_OP=01;DLNA.ORG_CI=0");
        assertEquals("image/jpeg", info.getContentFormat());
        assertEquals("JPEG_SM", info.getDlnaOrgPn());
        assertEquals("DLNA.ORG_PN=JPEG_SM;DLNA.ORG_OP=01;DLNA.ORG_CI=0", info.getFourthField());

        // as CreateObjectAction rewrites it
        info.setProtocol("http-get");
        // Clearing the additional info also clears the profile ID.
        info.clearAdditionInfo();
        assertNull(info.getDlnaOrgPn());
        info.addAdditionInfo("DLNA.ORG_PN", "JPEG_MED");
        info.addAdditionInfo("DLNA.ORG_CI", "0");
        // Adding a key that is already present replaces its value in place, so PN keeps its place
        // before CI and ends up as JPEG_LRG.
        info.addAdditionInfo("DLNA.ORG_PN", "JPEG_LRG");
        assertEquals("http-get:*:image/jpeg:DLNA.ORG_PN=JPEG_LRG;DLNA.ORG_CI=0", info.toString());

        ProtocolInfo plain = new ProtocolInfo("rtsp-rtp-udp:*:video/mp4:*");
        assertNull(plain.getDlnaOrgPn());
        // A fourth field of "*" holds no pairs and is written back as "*".
        assertEquals("*", plain.getFourthField());
        assertEquals("rtsp-rtp-udp:*:video/mp4:*", plain.toString());
        ProtocolInfo broken = new ProtocolInfo("http-get:*");
        assertEquals("*", broken.getContentFormat());
        // Fields missing from a short string are filled with "*".
        assertEquals("http-get:*:*:*", broken.toString());
    }

    @Test
    public void aMediaLibraryRowBecomesAnEntity() {
        // The column names follow the Android media store's columns.
        MatrixCursor audio = new MatrixCursor(new String[] {"_id", "_data", "title", "mime_type", "_size",
            "duration", "date_modified", "artist", "album", "_display_name", "composer"});
        // The duration is 3723456 ms, which is 1 h 2 min 3.456 s. The modified time is 365 days of
        // seconds after the epoch, which is 1971-01-01 in UTC.
        audio.addRow(new Object[] {42, "/music/a.mp3", "A song", "audio/mpeg", 3000000L, 3723456L,
            86400L * 365, "Someone", null, "a.mp3", null});
        audio.addRow(new Object[] {43, "/music/b.mp3", null, "audio/mpeg", 1L, null, null, null, null, "b.mp3", null});
        assertTrue(audio.moveToNext());
        MediaEntity first = new AudioEntity().convert(audio);
        assertEquals("42", first.getId());
        assertEquals("A song", first.getTitle());
        assertEquals("object.item.audioItem.musicTrack", first.getMediaClass());
        assertEquals("Someone", first.getArtist());
        // A null album stays null.
        assertNull(first.getAlbum());
        assertEquals("3000000", first.getAttributeList().get(0).getValue());
        // Size comes first in the attribute list and duration second; duration is written as
        // h:mm:ss.mmm.
        assertEquals("1:02:03.456", first.getAttributeList().get(1).getValue());
        // The pattern allows the day either side of the local time zone.
        assertTrue(first.getDateModified().matches("1971-01-0[12]"));
        assertEquals("MP3", ProfileParserFactory.createParserContext(first.getMimeType())
                .parseProfileID(first.getAttributeList()));

        assertTrue(audio.moveToNext());
        // createEntity gives a new entity of the same kind, which converts the next row.
        MediaEntity second = first.createEntity().convert(audio);
        assertEquals("", second.getTitle());
        assertNull(second.getDateModified());
        // A null title becomes "", a null date stays null, and a null duration adds no attribute,
        // so only the size is left.
        assertEquals(1, second.getAttributeList().size());

        MatrixCursor image = new MatrixCursor(new String[] {"_id", "_data", "title", "mime_type", "_size", "date_modified"});
        image.addRow(new Object[] {7, "/dcim/p.jpg", "p", "image/jpeg", 2048L, 0L});
        // The image row has no duration column.
        image.moveToFirst();
        MediaEntity photo = new ImageEntity().convert(image);
        // The image class maps back to the IMAGE type.
        assertEquals(MediaClassType.IMAGE, MediaClassType.getMediaClassTypeByClass(photo.getMediaClass()));
        // The image row itself holds no resolution, so it is added here; 1024x768 is too large for
        // JPEG_SM and fits JPEG_MED.
        photo.getAttributeList().add(new Attribute("resolution", "1024x768"));
        assertEquals("JPEG_MED", ProfileParserFactory.createParserContext(photo.getMimeType())
                .parseProfileID(photo.getAttributeList()));
    }
}
