// Stand-in for the Orma ORM (com.github.gfx.android:orma), which no registry serves: table aliases.
package com.github.gfx.android.orma.internal;

public class Aliases {

    /**
     * The alias a schema instance puts on its table.
     */
    public static class ColumnPath {

        private final String alias;

        public ColumnPath(String alias) {
            this.alias = alias;
        }

        public String getAlias() {
            return alias;
        }
    }
}
