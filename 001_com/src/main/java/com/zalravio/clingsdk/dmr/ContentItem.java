package com.zalravio.clingsdk.dmr;

import org.jupnp.model.meta.Service;
import org.jupnp.support.model.item.Item;

/**
 * A DIDL item that is sent to a renderer, with the ContentDirectory of the server it comes from (null while that
 * server is not up).
 */
public class ContentItem {
    private final Item item;
    private final Service service;

    public ContentItem(Item item, Service service) {
        this.item = item;
        this.service = service;
    }

    public Item getItem() {
        return item;
    }

    public Service getService() {
        return service;
    }
}
