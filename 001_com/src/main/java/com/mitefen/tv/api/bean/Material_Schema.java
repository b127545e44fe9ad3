/*
 * Maps Material objects to a SQLite table named Material for the Orma library. It holds the column
 * definitions, the table and index DDL, the insert SQL, and the conversions between a model,
 * statement arguments and cursor rows. One shared unaliased instance is registered when the class
 * loads, and further instances can carry a table alias. Every column list here uses one fixed
 * order, type through created_at with item_id last. The insert placeholders, the argument array,
 * the bound statement indices and the cursor offsets all depend on that order matching. item_id is
 * the primary key and the only column allowed to be NULL; filePath is unique and indexed, and url
 * is indexed.
 */
package com.mitefen.tv.api.bean;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.github.gfx.android.orma.ColumnDef;
import com.github.gfx.android.orma.OrmaConnection;
import com.github.gfx.android.orma.Schema;
import com.github.gfx.android.orma.annotation.OnConflict;
import com.github.gfx.android.orma.internal.Aliases;
import com.github.gfx.android.orma.internal.Schemas;

import java.util.Arrays;
import java.util.List;

/**
 * Implements Orma's Schema contract for Material; its methods supply the table name, columns, SQL
 * text and model conversions for this one table.
 */
public class Material_Schema implements Schema<Material> {
    /**
     * The value Schemas.register returns for a new unaliased schema is kept as the shared
     * instance, so callers can use it instead of constructing their own.
     */
    public static final Material_Schema INSTANCE = Schemas.register(new Material_Schema());
    /**
     * Table alias taken from the column path given to the constructor; null for the unaliased
     * schema, in which case the escaped alias is null and the FROM clause names only the table.
     */
    @Nullable
    private final String $alias;
    /**
     * One ColumnDef per table column, each reading its value from a Material when writing and from
     * a cursor position when reading. The field order here puts item_id first, but every SQL and
     * array order in this class puts it last.
     */
    public final ColumnDef<Material, String> item_id;
    public final ColumnDef<Material, Integer> type;
    public final ColumnDef<Material, String> title;
    public final ColumnDef<Material, String> fileName;
    public final ColumnDef<Material, String> filePath;
    public final ColumnDef<Material, String> url;
    public final ColumnDef<Material, String> group_type_id;
    public final ColumnDef<Material, String> group_id;
    public final ColumnDef<Material, String> salon_id;
    public final ColumnDef<Material, String> stylist_id;
    public final ColumnDef<Material, String> vip_id;
    public final ColumnDef<Material, String> customer_id;
    public final ColumnDef<Material, String> file_size;
    public final ColumnDef<Material, String> video_duration;
    public final ColumnDef<Material, String> created_at;
    /**
     * Qualified names of all fifteen columns in SQL order, computed once in the constructor after
     * every ColumnDef exists.
     */
    private final String[] $defaultResultColumns;

    public Material_Schema() {
        // Delegates with a null column path, giving a schema with no alias, as used for INSTANCE.
        this((Aliases.ColumnPath)null);
    }

    /**
     * Builds all fifteen column definitions, each tied to this schema, then caches their qualified
     * names; a null path leaves the alias null.
     */
    public Material_Schema(@Nullable Aliases.ColumnPath current) {
        this.$alias = current != null ? current.getAlias() : null;
        // Primary key flagged NULLABLE, so a Material may be saved without an item_id; with ON
        // CONFLICT REPLACE in the table definition, a new row whose item_id matches an existing
        // one replaces it.
        this.item_id = new ColumnDef<Material, String>(this, "item_id", String.class, "TEXT", ColumnDef.PRIMARY_KEY | ColumnDef.NULLABLE) {
            @Nullable
            public String get(@NonNull Material model) {
                return model.getItem_id();
            }

            @Nullable
            public String getSerialized(@NonNull Material model) {
                return model.getItem_id();
            }

            @Nullable
            public String getFromCursor(@NonNull OrmaConnection conn, @NonNull Cursor cursor, int index) {
                // Unlike the other text columns, the cursor value is checked for NULL first,
                // matching the nullable flag, so a missing key comes back as null.
                return cursor.isNull(index) ? null : cursor.getString(index);
            }
        };
        // Registered with the primitive int type and flag 0, matching the INTEGER NOT NULL column
        // in the create statement.
        this.type = new ColumnDef<Material, Integer>(this, "type", Integer.TYPE, "INTEGER", 0) {
            @NonNull
            public Integer get(@NonNull Material model) {
                return model.getType();
            }

            @NonNull
            public Integer getSerialized(@NonNull Material model) {
                return model.getType();
            }

            @NonNull
            public Integer getFromCursor(@NonNull OrmaConnection conn, @NonNull Cursor cursor, int index) {
                // Read without a NULL check because the table declares the column NOT NULL.
                return cursor.getInt(index);
            }
        };
        // Flag 0 means a plain column, declared TEXT NOT NULL in the create statement. The
        // remaining string columns follow the same pattern and differ only in name, getter and
        // flags.
        this.title = new ColumnDef<Material, String>(this, "title", String.class, "TEXT", 0) {
            @NonNull
            public String get(@NonNull Material model) {
                    return model.getTitle();
            }

            @NonNull
            public String getSerialized(@NonNull Material model) {
                    return model.getTitle();
            }

            @NonNull
            public String getFromCursor(@NonNull OrmaConnection conn, @NonNull Cursor cursor, int index) {
                    return cursor.getString(index);
            }
        };
        this.fileName = new ColumnDef<Material, String>(this, "fileName", String.class, "TEXT", 0) {
            @NonNull
            public String get(@NonNull Material model) {
                    return model.getFileName();
            }

            @NonNull
            public String getSerialized(@NonNull Material model) {
                    return model.getFileName();
            }

            @NonNull
            public String getFromCursor(@NonNull OrmaConnection conn, @NonNull Cursor cursor, int index) {
                    return cursor.getString(index);
            }
        };
        // Indexed and unique. The create statement adds UNIQUE ON CONFLICT REPLACE, so inserting a
        // Material whose filePath already exists removes the old row even when the item_id
        // differs. getCreateIndexStatements also creates an index on this column.
        this.filePath = new ColumnDef<Material, String>(this, "filePath", String.class, "TEXT", ColumnDef.INDEXED | ColumnDef.UNIQUE) {
            @NonNull
            public String get(@NonNull Material model) {
                    return model.getFilePath();
            }

            @NonNull
            public String getSerialized(@NonNull Material model) {
                    return model.getFilePath();
            }

            @NonNull
            public String getFromCursor(@NonNull OrmaConnection conn, @NonNull Cursor cursor, int index) {
                    return cursor.getString(index);
            }
        };
        // Indexed but not unique, so several rows may share a url.
        this.url = new ColumnDef<Material, String>(this, "url", String.class, "TEXT", ColumnDef.INDEXED) {
            @NonNull
            public String get(@NonNull Material model) {
                return model.getUrl();
            }

            @NonNull
            public String getSerialized(@NonNull Material model) {
                return model.getUrl();
            }

            @NonNull
            public String getFromCursor(@NonNull OrmaConnection conn, @NonNull Cursor cursor, int index) {
                return cursor.getString(index);
            }
        };
        this.group_type_id = new ColumnDef<Material, String>(this, "group_type_id", String.class, "TEXT", 0) {
            @NonNull
            public String get(@NonNull Material model) {
                return model.getGroup_type_id();
            }

            @NonNull
            public String getSerialized(@NonNull Material model) {
                return model.getGroup_type_id();
            }

            @NonNull
            public String getFromCursor(@NonNull OrmaConnection conn, @NonNull Cursor cursor, int index) {
                return cursor.getString(index);
            }
        };
        this.group_id = new ColumnDef<Material, String>(this, "group_id", String.class, "TEXT", 0) {
            @NonNull
            public String get(@NonNull Material model) {
                return model.getGroup_id();
            }

            @NonNull
            public String getSerialized(@NonNull Material model) {
                return model.getGroup_id();
            }

            @NonNull
            public String getFromCursor(@NonNull OrmaConnection conn, @NonNull Cursor cursor, int index) {
                return cursor.getString(index);
            }
        };
        this.salon_id = new ColumnDef<Material, String>(this, "salon_id", String.class, "TEXT", 0) {
            @NonNull
            public String get(@NonNull Material model) {
                return model.getSalon_id();
            }

            @NonNull
            public String getSerialized(@NonNull Material model) {
                return model.getSalon_id();
            }

            @NonNull
            public String getFromCursor(@NonNull OrmaConnection conn, @NonNull Cursor cursor, int index) {
                return cursor.getString(index);
            }
        };
        this.stylist_id = new ColumnDef<Material, String>(this, "stylist_id", String.class, "TEXT", 0) {
            @NonNull
            public String get(@NonNull Material model) {
                return model.getStylist_id();
            }

            @NonNull
            public String getSerialized(@NonNull Material model) {
                return model.getStylist_id();
            }

            @NonNull
            public String getFromCursor(@NonNull OrmaConnection conn, @NonNull Cursor cursor, int index) {
                return cursor.getString(index);
            }
        };
        this.vip_id = new ColumnDef<Material, String>(this, "vip_id", String.class, "TEXT", 0) {
            @NonNull
            public String get(@NonNull Material model) {
                return model.getVip_id();
            }

            @NonNull
            public String getSerialized(@NonNull Material model) {
                return model.getVip_id();
            }

            @NonNull
            public String getFromCursor(@NonNull OrmaConnection conn, @NonNull Cursor cursor, int index) {
                return cursor.getString(index);
            }
        };
        this.customer_id = new ColumnDef<Material, String>(this, "customer_id", String.class, "TEXT", 0) {
            @NonNull
            public String get(@NonNull Material model) {
                return model.getCustomer_id();
            }

            @NonNull
            public String getSerialized(@NonNull Material model) {
                return model.getCustomer_id();
            }

            @NonNull
            public String getFromCursor(@NonNull OrmaConnection conn, @NonNull Cursor cursor, int index) {
                return cursor.getString(index);
            }
        };
        // file_size and video_duration are stored as text rather than numbers, so SQL comparisons
        // and sorting on them are by string: "9" sorts after "10".
        this.file_size = new ColumnDef<Material, String>(this, "file_size", String.class, "TEXT", 0) {
            @NonNull
            public String get(@NonNull Material model) {
                return model.getFile_size();
            }

            @NonNull
            public String getSerialized(@NonNull Material model) {
                return model.getFile_size();
            }

            @NonNull
            public String getFromCursor(@NonNull OrmaConnection conn, @NonNull Cursor cursor, int index) {
                return cursor.getString(index);
            }
        };
        this.video_duration = new ColumnDef<Material, String>(this, "video_duration", String.class, "TEXT", 0) {
            @NonNull
            public String get(@NonNull Material model) {
                return model.getVideo_duration();
            }

            @NonNull
            public String getSerialized(@NonNull Material model) {
                return model.getVideo_duration();
            }

            @NonNull
            public String getFromCursor(@NonNull OrmaConnection conn, @NonNull Cursor cursor, int index) {
                return cursor.getString(index);
            }
        };
        // Also text, so any ordering by this column in SQL follows the string form of the stored
        // value.
        this.created_at = new ColumnDef<Material, String>(this, "created_at", String.class, "TEXT", 0) {
            @NonNull
            public String get(@NonNull Material model) {
                return model.getCreated_at();
            }

            @NonNull
            public String getSerialized(@NonNull Material model) {
                return model.getCreated_at();
            }

            @NonNull
            public String getFromCursor(@NonNull OrmaConnection conn, @NonNull Cursor cursor, int index) {
                return cursor.getString(index);
            }
        };
        // Same order as getColumns, the insert column list and the offsets read by
        // newModelFromCursor, so a cursor over these columns lines up with those positions, with
        // item_id at offset + 14.
        this.$defaultResultColumns = new String[]{
          this.type.getQualifiedName(), this.title.getQualifiedName(), this.fileName.getQualifiedName(), this.filePath.getQualifiedName(),
          this.url.getQualifiedName(), this.group_type_id.getQualifiedName(),this.group_id.getQualifiedName(),this.salon_id.getQualifiedName(),
                this.stylist_id.getQualifiedName(), this.vip_id.getQualifiedName(),this.customer_id.getQualifiedName(),
                this.file_size.getQualifiedName(), this.video_duration.getQualifiedName(), this.created_at.getQualifiedName(),
                this.item_id.getQualifiedName()};
    }

    @NonNull
    public Class<Material> getModelClass() {
        return Material.class;
    }

    @NonNull
    public String getTableName() {
        // Unescaped name; getEscapedTableName and the SQL strings below wrap the same name in
        // backticks.
        return "Material";
    }

    @NonNull
    public String getEscapedTableName() {
        return "`Material`";
    }

    @Nullable
    public String getTableAlias() {
        return this.$alias;
    }

    @Nullable
    public String getEscapedTableAlias() {
        // Example: alias m gives `m`; with no alias the result is null, not an empty string.
        return this.$alias != null ? "`" + this.$alias + "`" : null;
    }

    @NonNull
    public String getSelectFromTableClause() {
        // Example: alias m gives `Material` AS `m`; with no alias the result is just `Material`.
        return "`Material`" + (this.$alias != null ? " AS `" + this.$alias + "`" : "");
    }

    @NonNull
    public ColumnDef<Material, String> getPrimaryKey() {
        // The key is item_id, a nullable TEXT column, not an integer row id.
        return this.item_id;
    }

    @NonNull
    public List<ColumnDef<Material, ?>> getColumns() {
        // A new fixed-size list is built on each call, in the same column order as the insert
        // statement and the cursor reader.
        return Arrays.asList(new ColumnDef[]{
                this.type, this.title, this.fileName, this.filePath,
                this.url, this.group_type_id, this.group_id, this.salon_id,
                this.stylist_id, this.vip_id, this.customer_id, this.file_size,
                this.video_duration, this.created_at, this.item_id});
    }

    @NonNull
    public String[] getDefaultResultColumns() {
        // Returns the array held by this schema itself, not a copy, so changing an element would
        // affect every later use of this instance.
        return this.$defaultResultColumns;
    }

    @NonNull
    public String getCreateTableStatement() {
        // Every column except item_id is NOT NULL, which convertToArgs mirrors by rejecting null
        // values before any SQL runs. The two ON CONFLICT REPLACE clauses, on filePath and on
        // item_id, make a conflicting insert delete the earlier row instead of failing. Any column
        // change here must be matched in every other column list and position in this class.
        return "CREATE TABLE `Material` (`type` INTEGER NOT NULL, `title` TEXT NOT NULL, `fileName` TEXT NOT NULL, `filePath` TEXT UNIQUE ON CONFLICT REPLACE NOT NULL, `url` TEXT NOT NULL, `group_type_id` TEXT NOT NULL, `group_id` TEXT NOT NULL, `salon_id` TEXT NOT NULL, `stylist_id` TEXT NOT NULL, `vip_id` TEXT NOT NULL, `customer_id` TEXT NOT NULL, `file_size` TEXT NOT NULL, `video_duration` TEXT NOT NULL, `created_at` TEXT NOT NULL, `item_id` TEXT PRIMARY KEY ON CONFLICT REPLACE)";
    }

    @NonNull
    public List<String> getCreateIndexStatements() {
        // Index names follow the pattern index_<column>_on_Material; these must run after the
        // create statement because they refer to the table.
        return Arrays.asList(new String[]{"CREATE INDEX `index_filePath_on_Material` ON `Material` (`filePath`)", "CREATE INDEX `index_url_on_Material` ON `Material` (`url`)"});
    }

    @NonNull
    public String getDropTableStatement() {
        // IF EXISTS lets this run without error when the table is absent.
        return "DROP TABLE IF EXISTS `Material`";
    }

    @NonNull
    public String getInsertStatement(@OnConflict int onConflictAlgorithm, boolean withoutAutoId) {
        StringBuilder s = new StringBuilder();
        s.append("INSERT");
        // Maps the OnConflict constant to SQLite's INSERT OR clause. NONE adds nothing, so the
        // table's own ON CONFLICT REPLACE clauses decide. Example: IGNORE yields INSERT OR IGNORE
        // INTO `Material` (...) VALUES with fifteen placeholders.
        switch (onConflictAlgorithm) {
            case OnConflict.NONE:
                break;
            case OnConflict.ROLLBACK:
                s.append(" OR ROLLBACK");
                break;
            case OnConflict.ABORT:
                s.append(" OR ABORT");
                break;
            case OnConflict.FAIL:
                s.append(" OR FAIL");
                break;
            case OnConflict.IGNORE:
                s.append(" OR IGNORE");
                break;
            case OnConflict.REPLACE:
                s.append(" OR REPLACE");
                break;
            default:
                // Any value outside the six known constants is rejected before the SQL is built.
                throw new IllegalArgumentException("Invalid OnConflict algorithm: " + onConflictAlgorithm);
        }

        // Fifteen placeholders, one per column in the fixed order; convertToArgs and bindArgs fill
        // them by the same positions.
        s.append(" INTO `Material` (`type`,`title`,`fileName`,`filePath`,`url`,`group_type_id`,`group_id`,`salon_id`,`stylist_id`,`vip_id`,`customer_id`,`file_size`,`video_duration`,`created_at`,`item_id`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)");
        return s.toString();
    }

    @NonNull
    public Object[] convertToArgs(@NonNull OrmaConnection conn, @NonNull Material model, boolean withoutAutoId) {
        // Sized for the fifteen placeholders; any slot left unset stays null.
        Object[] args = new Object[15];
        args[0] = model.getType();
        // Fields are checked in column order, and the first null one stops the method with an
        // IllegalArgumentException naming that field, so no partial array is returned. Example: a
        // model with title set but fileName null fills args[0] and args[1], then throws for
        // fileName.
        if (model.getTitle() == null) {
            throw new IllegalArgumentException("Material.title must not be null, or use @Nullable to declare it as NULL");
        } else {
            args[1] = model.getTitle();
            if (model.getFileName() == null) {
                throw new IllegalArgumentException("Material.fileName must not be null, or use @Nullable to declare it as NULL");
            } else {
                args[2] = model.getFileName();
                if (model.getFilePath() == null) {
                    throw new IllegalArgumentException("Material.filePath must not be null, or use @Nullable to declare it as NULL");
                } else {
                    args[3] = model.getFilePath();
                    if (model.getUrl() == null) {
                        throw new IllegalArgumentException("Material.url must not be null, or use @Nullable to declare it as NULL");
                    } else {
                        args[4] = model.getUrl();
                        if (model.getGroup_type_id() == null) {
                            throw new IllegalArgumentException("Material.group_type_id must not be null, or use @Nullable to declare it as NULL");
                        } else {
                            args[5] = model.getGroup_type_id();
                            if (model.getGroup_id() == null) {
                                throw new IllegalArgumentException("Material.group_id must not be null, or use @Nullable to declare it as NULL");
                            } else {
                                args[6] = model.getGroup_id();
                                if (model.getSalon_id() == null) {
                                    throw new IllegalArgumentException("Material.salon_id must not be null, or use @Nullable to declare it as NULL");
                                } else {
                                    args[7] = model.getSalon_id();
                                    if (model.getStylist_id() == null) {
                                        throw new IllegalArgumentException("Material.stylist_id must not be null, or use @Nullable to declare it as NULL");
                                    } else {
                                        args[8] = model.getStylist_id();
                                        if (model.getVip_id() == null) {
                                            throw new IllegalArgumentException("Material.vip_id must not be null, or use @Nullable to declare it as NULL");
                                        } else {
                                            args[9] = model.getVip_id();
                                            if (model.getCustomer_id() == null) {
                                                throw new IllegalArgumentException("Material.customer_id must not be null, or use @Nullable to declare it as NULL");
                                            } else {
                                                args[10] = model.getCustomer_id();
                                                if (model.getFile_size() == null) {
                                                    throw new IllegalArgumentException("Material.file_size must not be null, or use @Nullable to declare it as NULL");
                                                } else {
                                                    args[11] = model.getFile_size();
                                                    if (model.getVideo_duration() == null) {
                                                        throw new IllegalArgumentException("Material.video_duration must not be null, or use @Nullable to declare it as NULL");
                                                    } else {
                                                        args[12] = model.getVideo_duration();
                                                        if (model.getCreated_at() == null) {
                                                            throw new IllegalArgumentException("Material.created_at must not be null, or use @Nullable to declare it as NULL");
                                                        } else {
                                                            args[13] = model.getCreated_at();
                                                            // item_id is the one nullable field; when it is
                                                            // null, args[14] keeps the array's default null.
                                                            if (model.getItem_id() != null) {
                                                                args[14] = model.getItem_id();
                                                            }


                                                            return args;
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }


    /**
     * Binds the same values as convertToArgs straight into a compiled statement using SQLite's
     * 1-based indices, so index n here matches args[n-1]. Unlike convertToArgs, it makes no null
     * checks of its own on the required fields, so the model passed in should already meet them.
     */
    public void bindArgs(@NonNull OrmaConnection conn, @NonNull SQLiteStatement statement, @NonNull Material model, boolean withoutAutoId) {
        statement.bindLong(1, model.getType());
        statement.bindString(2, model.getTitle());
        statement.bindString(3, model.getFileName());
        statement.bindString(4, model.getFilePath());
        statement.bindString(5, model.getUrl());
        statement.bindString(6, model.getGroup_type_id());
        statement.bindString(7, model.getGroup_id());
        statement.bindString(8, model.getSalon_id());
        statement.bindString(9, model.getStylist_id());
        statement.bindString(10, model.getVip_id());
        statement.bindString(11, model.getCustomer_id());
        statement.bindString(12, model.getFile_size());
        statement.bindString(13, model.getVideo_duration());
        statement.bindString(14, model.getCreated_at());
        // Binding NULL explicitly when item_id is null replaces any value left at index 15 by an
        // earlier bind on the same statement.
        if (model.getItem_id() != null) {
            statement.bindString(15, model.getItem_id());
        } else {
            statement.bindNull(15);
        }

    }

    @NonNull
    public Material newModelFromCursor(@NonNull OrmaConnection conn, @NonNull Cursor cursor, int offset) {
        Material model = new Material();
        // Only item_id is checked for NULL; the other columns are read directly because the table
        // declares them NOT NULL.
        model.setType(cursor.getInt(offset + 0));
        model.setTitle(cursor.getString(offset + 1));
        model.setFileName(cursor.getString(offset + 2));
        model.setFilePath(cursor.getString(offset + 3));
        model.setUrl(cursor.getString(offset + 4));
        model.setGroup_type_id(cursor.getString(offset + 5));
        model.setGroup_id(cursor.getString(offset + 6));
        model.setSalon_id(cursor.getString(offset + 7));
        model.setStylist_id(cursor.getString(offset + 8));
        model.setVip_id(cursor.getString(offset + 9));
        model.setCustomer_id(cursor.getString(offset + 10));
        model.setFile_size(cursor.getString(offset + 11));
        model.setVideo_duration(cursor.getString(offset + 12));
        model.setCreated_at(cursor.getString(offset + 13));
        model.setItem_id(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        return model;
    }
}
