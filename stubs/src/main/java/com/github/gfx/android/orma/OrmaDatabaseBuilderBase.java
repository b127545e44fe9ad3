// Stand-in for the Orma ORM (com.github.gfx.android:orma), which no registry serves: the options of a database,
// subclassed by the generated OrmaDatabase.Builder.
package com.github.gfx.android.orma;

import android.content.Context;

public abstract class OrmaDatabaseBuilderBase<T extends OrmaDatabaseBuilderBase<?>> {

    final Context context;

    String name;

    public OrmaDatabaseBuilderBase(Context context) {
        this.context = context;
    }

    protected abstract String getSchemaHash();

    /**
     * The database file is named after the package, e.g. com.example.orma.db.
     */
    @SuppressWarnings("unchecked")
    protected T fillDefaults() {
        if (name == null) {
            name = context.getPackageName() + ".orma.db";
        }
        return (T) this;
    }
}
