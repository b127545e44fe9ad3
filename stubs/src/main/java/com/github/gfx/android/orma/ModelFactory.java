// Stand-in for the Orma ORM (com.github.gfx.android:orma), which no registry serves: builds a model to insert.
package com.github.gfx.android.orma;

public interface ModelFactory<M> {

    M call();
}
