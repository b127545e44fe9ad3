// Stand-in for the Orma ORM (com.github.gfx.android:orma), which no registry serves: marks a stored field.
package com.github.gfx.android.orma.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
public @interface Column {

    boolean indexed() default false;

    boolean unique() default false;

    int uniqueOnConflict() default OnConflict.NONE;
}
