/*
 * Declares a database table whose rows are play items, built from a video, from a type and path,
 * or empty.
 */
package com.mitefen.tv.api.bean;

import com.github.gfx.android.orma.annotation.Table;
import com.mitefen.tv.screen.media.PlayItem;

import org.jetbrains.annotations.NotNull;

@Table
public class Material extends PlayItem {
    public Material(@NotNull Video video) {
        super(video);
    }

    public Material(int type, @NotNull String path) {
        super(type, path);
    }

    public Material() {
    }
}
