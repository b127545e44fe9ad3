// Stand-in for the Orma ORM (com.github.gfx.android:orma), which no registry serves: schema registration.
package com.github.gfx.android.orma.internal;

import com.github.gfx.android.orma.Schema;

public class Schemas {

    /**
     * Returns the schema as given. Nothing here looks schemas up by model, so no registry is kept.
     */
    public static <T extends Schema<?>> T register(T schema) {
        return schema;
    }
}
