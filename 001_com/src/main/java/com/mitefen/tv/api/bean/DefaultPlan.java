/*
 * Stores PlayItem data in its own Orma table; the constructors only pass their arguments on to
 * PlayItem.
 */
package com.mitefen.tv.api.bean;

import com.github.gfx.android.orma.annotation.Table;
import com.mitefen.tv.screen.media.PlayItem;

import org.jetbrains.annotations.NotNull;

@Table
public class DefaultPlan extends PlayItem {
    public DefaultPlan(@NotNull Video video) {
        super(video);
    }

    public DefaultPlan(int type, @NotNull String path) {
        super(type, path);
    }

    public DefaultPlan() {
    }
}
