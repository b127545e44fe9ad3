// Stand-in for the Orma ORM (com.github.gfx.android:orma), which no registry serves: what a database offers.
package com.github.gfx.android.orma;

import java.util.List;

public interface DatabaseHandle {

    List<Schema<?>> getSchemas();

    OrmaConnection getConnection();
}
