// Stand-in for the Orma ORM (com.github.gfx.android:orma), which no registry serves: marks a stored model.
package com.github.gfx.android.orma.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
public @interface Table {
}
