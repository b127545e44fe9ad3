package com.zalravio.clingsdk.dmc;

import com.zalravio.clingsdk.dmr.ContentItem;

import org.jupnp.support.contentdirectory.DIDLParser;
import org.jupnp.support.model.DIDLContent;

/**
 * The DIDL-Lite metadata of an item, as SetAVTransportURI sends it with the item's URI.
 */
public class GenerateXml {

    public String generate(ContentItem contentItem) throws Exception {
        DIDLContent content = new DIDLContent();
        content.addItem(contentItem.getItem());
        return new DIDLParser().generate(content);
    }
}
