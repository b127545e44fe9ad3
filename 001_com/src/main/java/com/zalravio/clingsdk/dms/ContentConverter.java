package com.zalravio.clingsdk.dms;

import org.jupnp.support.model.Res;
import org.jupnp.support.model.item.ImageItem;
import org.jupnp.support.model.item.Item;
import org.jupnp.support.model.item.VideoItem;
import org.jupnp.util.MimeType;

import java.io.File;
import java.net.URLConnection;

/**
 * Local files (paths) as DIDL items of the built-in server, which shares them: the title is the file's name, the
 * one resource its URL on that server, with its MIME type.
 */
public class ContentConverter {

    public static Item convertVideo(String uri) {
        return convert(new VideoItem(), "video", uri);
    }

    public static Item convertImage(String uri) {
        return convert(new ImageItem(), "image", uri);
    }

    /** The type comes from the file's name, else it is any of the kind ("video/*"). */
    private static Item convert(Item item, String kind, String uri) {
        File file = new File(uri);
        String type = URLConnection.guessContentTypeFromName(file.getName());
        item.setTitle(file.getName());
        item.addResource(new Res(MimeType.valueOf(type != null ? type : kind + "/*"), file.length(),
                MediaServer.share(item, file)));
        return item;
    }
}
