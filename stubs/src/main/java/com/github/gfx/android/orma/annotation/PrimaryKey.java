// Stand-in for the Orma ORM (com.github.gfx.android:orma), which no registry serves: marks the key field.
package com.github.gfx.android.orma.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
public @interface PrimaryKey {

    int onConflict() default OnConflict.NONE;
}
