// Stand-in for the Orma ORM (com.github.gfx.android:orma), which no registry serves: conflict strategies.
package com.github.gfx.android.orma.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Marks an int as one of these strategies. The values are SQLiteDatabase's CONFLICT_* constants.
 */
@Retention(RetentionPolicy.SOURCE)
public @interface OnConflict {

    int NONE = 0;

    int ROLLBACK = 1;

    int ABORT = 2;

    int FAIL = 3;

    int IGNORE = 4;

    int REPLACE = 5;
}
