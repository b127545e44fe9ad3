/*
 * Maps DefaultPlan objects onto the SQLite table `DefaultPlan` for the Orma library. One ColumnDef
 * per column reads a value from a model or from a cursor, and the schema methods supply the table
 * and index DDL, the INSERT text, and the conversions between a model and statement arguments or
 * cursor rows. Writing goes through getInsertStatement and then convertToArgs or bindArgs, which
 * must fill the fifteen placeholders in the INSERT's column order. Reading goes through
 * getDefaultResultColumns and newModelFromCursor, which expect that same order from the cursor. An
 * optional table alias, fixed at construction, is used by the alias getters and the FROM clause.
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
 * Schema for {@link DefaultPlan}
 */
public class DefaultPlan_Schema implements Schema<DefaultPlan> {

    /**
     * The static instance of this schema.
     */
    public static final DefaultPlan_Schema INSTANCE;

    static {
        // The shared instance is built with no alias, and the object handed back by
        // Schemas.register is the one kept here.
        INSTANCE = Schemas.register(new DefaultPlan_Schema());
    }


    /**
     * Alias taken from the column path given to the constructor; null means the table is
     * referenced by its plain name.
     */
    @Nullable
    private final String $alias;

    /**
     * item_id is the only column flagged PRIMARY_KEY and NULLABLE, so it is the only one whose
     * cursor read checks for SQL NULL. It sits last in every column list below, not first.
     */
    public final ColumnDef<DefaultPlan, String> item_id;

    public final ColumnDef<DefaultPlan, Integer> type;

    public final ColumnDef<DefaultPlan, String> title;

    public final ColumnDef<DefaultPlan, String> fileName;

    public final ColumnDef<DefaultPlan, String> filePath;

    public final ColumnDef<DefaultPlan, String> url;

    public final ColumnDef<DefaultPlan, String> group_type_id;

    public final ColumnDef<DefaultPlan, String> group_id;

    public final ColumnDef<DefaultPlan, String> salon_id;

    public final ColumnDef<DefaultPlan, String> stylist_id;

    public final ColumnDef<DefaultPlan, String> vip_id;

    public final ColumnDef<DefaultPlan, String> customer_id;

    public final ColumnDef<DefaultPlan, String> file_size;

    public final ColumnDef<DefaultPlan, String> video_duration;

    public final ColumnDef<DefaultPlan, String> created_at;

    /**
     * Qualified column names in the exact order newModelFromCursor reads them: type at position 0
     * through created_at at 13, then item_id at 14. Reordering this array without changing the
     * cursor offsets would put values into the wrong setters.
     */
    private final String[] $defaultResultColumns;

    /**
     * Delegates with a null path, so $alias stays null; the static INSTANCE is created this way.
     */
    public DefaultPlan_Schema() {
        this(null);
    }

    /**
     * Every ColumnDef is given this schema as its owner, so column definitions built here belong
     * to this aliased or unaliased instance.
     */
    public DefaultPlan_Schema(@Nullable Aliases.ColumnPath __aliases) {
        // With no path, no alias; otherwise the path's alias is used for the escaped alias and the
        // FROM clause.
        $alias = __aliases != null ? __aliases.getAlias() : null;

        // get and getSerialized both return the model's value unchanged, because the Java type and
        // the stored type are both String.
        this.item_id = new ColumnDef<DefaultPlan, String>(this, "item_id", String.class, "TEXT", ColumnDef.PRIMARY_KEY | ColumnDef.NULLABLE) {
            @Nullable
            @Override
            public String get(@NonNull DefaultPlan result) {
                return result.getItem_id();
            }

            @Nullable
            @Override
            public String getSerialized(@NonNull DefaultPlan result) {
                return result.getItem_id();
            }

            // Since this column may hold NULL, the read checks isNull first and returns null
            // instead of asking the cursor for a string.
            @Nullable
            @Override
            public String getFromCursor(@NonNull OrmaConnection conn, @NonNull Cursor cursor, int columnIndex) {
                return cursor.isNull(columnIndex) ? null : cursor.getString(columnIndex);
            }
        };

        // Declared with int.class and the SQL type INTEGER; the model's int getter is boxed on
        // return, so get never yields null.
        this.type = new ColumnDef<DefaultPlan, Integer>(this, "type", int.class, "INTEGER", 0) {
    @NonNull
    @Override
    public Integer get(@NonNull DefaultPlan result) {
        return result.getType();
    }
    @NonNull
    @Override
    public Integer getSerialized(@NonNull DefaultPlan result) {
        return result.getType();
    }
    @NonNull
    @Override
public Integer getFromCursor(@NonNull OrmaConnection conn, @NonNull Cursor cursor, int columnIndex) {
        // Read with getInt and no null check; the table declares this column NOT NULL.
        return cursor.getInt( columnIndex );
    }
        };

        // This and the String columns that follow share one pattern: the getter value is returned
        // unchanged from get and getSerialized, and the cursor read uses getString without a null
        // check, matching the NOT NULL constraint in the table definition.
        this.title = new ColumnDef<DefaultPlan, String>(this, "title", String.class, "TEXT", 0) {
    @NonNull
    @Override
    public String get(@NonNull DefaultPlan result) {
        return result.getTitle();
    }
    @NonNull
    @Override
    public String getSerialized(@NonNull DefaultPlan result) {
        return result.getTitle();
    }
    @NonNull
    @Override
public String getFromCursor(@NonNull OrmaConnection conn, @NonNull Cursor cursor, int columnIndex) {
        return cursor.getString( columnIndex );
    }
        };

        this.fileName = new ColumnDef<DefaultPlan, String>(this, "fileName", String.class, "TEXT", 0) {
    @NonNull
    @Override
    public String get(@NonNull DefaultPlan result) {
        return result.getFileName();
    }
    @NonNull
    @Override
    public String getSerialized(@NonNull DefaultPlan result) {
        return result.getFileName();
    }
    @NonNull
    @Override
public String getFromCursor(@NonNull OrmaConnection conn, @NonNull Cursor cursor, int columnIndex) {
        return cursor.getString( columnIndex );
    }
        };

        // INDEXED adds an entry in getCreateIndexStatements, and UNIQUE becomes UNIQUE ON CONFLICT
        // REPLACE in the table definition. Under that clause, storing a second row with an
        // existing filePath removes the earlier row rather than failing.
        this.filePath = new ColumnDef<DefaultPlan, String>(this, "filePath", String.class, "TEXT", ColumnDef.INDEXED | ColumnDef.UNIQUE) {
    @NonNull
    @Override
    public String get(@NonNull DefaultPlan result) {
        return result.getFilePath();
    }
    @NonNull
    @Override
    public String getSerialized(@NonNull DefaultPlan result) {
        return result.getFilePath();
    }
    @NonNull
    @Override
public String getFromCursor(@NonNull OrmaConnection conn, @NonNull Cursor cursor, int columnIndex) {
        return cursor.getString( columnIndex );
    }
        };

        // INDEXED only, so url gets an index but no uniqueness constraint.
        this.url = new ColumnDef<DefaultPlan, String>(this, "url", String.class, "TEXT", ColumnDef.INDEXED) {
    @NonNull
    @Override
    public String get(@NonNull DefaultPlan result) {
        return result.getUrl();
    }
    @NonNull
    @Override
    public String getSerialized(@NonNull DefaultPlan result) {
        return result.getUrl();
    }
    @NonNull
    @Override
public String getFromCursor(@NonNull OrmaConnection conn, @NonNull Cursor cursor, int columnIndex) {
        return cursor.getString( columnIndex );
    }
        };

        this.group_type_id = new ColumnDef<DefaultPlan, String>(this, "group_type_id", String.class, "TEXT", 0) {
    @NonNull
    @Override
    public String get(@NonNull DefaultPlan result) {
        return result.getGroup_type_id();
    }
    @NonNull
    @Override
    public String getSerialized(@NonNull DefaultPlan result) {
        return result.getGroup_type_id();
    }
    @NonNull
    @Override
public String getFromCursor(@NonNull OrmaConnection conn, @NonNull Cursor cursor, int columnIndex) {
        return cursor.getString( columnIndex );
    }
        };

        this.group_id = new ColumnDef<DefaultPlan, String>(this, "group_id", String.class, "TEXT", 0) {
    @NonNull
    @Override
    public String get(@NonNull DefaultPlan result) {
        return result.getGroup_id();
    }
    @NonNull
    @Override
    public String getSerialized(@NonNull DefaultPlan result) {
        return result.getGroup_id();
    }
    @NonNull
    @Override
public String getFromCursor(@NonNull OrmaConnection conn, @NonNull Cursor cursor, int columnIndex) {
        return cursor.getString( columnIndex );
    }
        };

        this.salon_id = new ColumnDef<DefaultPlan, String>(this, "salon_id", String.class, "TEXT", 0) {
    @NonNull
    @Override
    public String get(@NonNull DefaultPlan result) {
        return result.getSalon_id();
    }
    @NonNull
    @Override
    public String getSerialized(@NonNull DefaultPlan result) {
        return result.getSalon_id();
    }
    @NonNull
    @Override
public String getFromCursor(@NonNull OrmaConnection conn, @NonNull Cursor cursor, int columnIndex) {
        return cursor.getString( columnIndex );
    }
        };

        this.stylist_id = new ColumnDef<DefaultPlan, String>(this, "stylist_id", String.class, "TEXT", 0) {
    @NonNull
    @Override
    public String get(@NonNull DefaultPlan result) {
        return result.getStylist_id();
    }
    @NonNull
    @Override
    public String getSerialized(@NonNull DefaultPlan result) {
        return result.getStylist_id();
    }
    @NonNull
    @Override
public String getFromCursor(@NonNull OrmaConnection conn, @NonNull Cursor cursor, int columnIndex) {
        return cursor.getString( columnIndex );
    }
        };

        this.vip_id = new ColumnDef<DefaultPlan, String>(this, "vip_id", String.class, "TEXT", 0) {
    @NonNull
    @Override
    public String get(@NonNull DefaultPlan result) {
        return result.getVip_id();
    }
    @NonNull
    @Override
    public String getSerialized(@NonNull DefaultPlan result) {
        return result.getVip_id();
    }
    @NonNull
    @Override
public String getFromCursor(@NonNull OrmaConnection conn, @NonNull Cursor cursor, int columnIndex) {
        return cursor.getString( columnIndex );
    }
        };

        this.customer_id = new ColumnDef<DefaultPlan, String>(this, "customer_id", String.class, "TEXT", 0) {
    @NonNull
    @Override
    public String get(@NonNull DefaultPlan result) {
        return result.getCustomer_id();
    }
    @NonNull
    @Override
    public String getSerialized(@NonNull DefaultPlan result) {
        return result.getCustomer_id();
    }
    @NonNull
    @Override
public String getFromCursor(@NonNull OrmaConnection conn, @NonNull Cursor cursor, int columnIndex) {
        return cursor.getString( columnIndex );
    }
        };

        this.file_size = new ColumnDef<DefaultPlan, String>(this, "file_size", String.class, "TEXT", 0) {
    @NonNull
    @Override
    public String get(@NonNull DefaultPlan result) {
        return result.getFile_size();
    }
    @NonNull
    @Override
    public String getSerialized(@NonNull DefaultPlan result) {
        return result.getFile_size();
    }
    @NonNull
    @Override
public String getFromCursor(@NonNull OrmaConnection conn, @NonNull Cursor cursor, int columnIndex) {
        return cursor.getString( columnIndex );
    }
        };

        this.video_duration = new ColumnDef<DefaultPlan, String>(this, "video_duration", String.class, "TEXT", 0) {
    @NonNull
    @Override
    public String get(@NonNull DefaultPlan result) {
        return result.getVideo_duration();
    }
    @NonNull
    @Override
    public String getSerialized(@NonNull DefaultPlan result) {
        return result.getVideo_duration();
    }
    @NonNull
    @Override
public String getFromCursor(@NonNull OrmaConnection conn, @NonNull Cursor cursor, int columnIndex) {
        return cursor.getString( columnIndex );
    }
        };

        this.created_at = new ColumnDef<DefaultPlan, String>(this, "created_at", String.class, "TEXT", 0) {
    @NonNull
    @Override
    public String get(@NonNull DefaultPlan result) {
        return result.getCreated_at();
    }
    @NonNull
    @Override
    public String getSerialized(@NonNull DefaultPlan result) {
        return result.getCreated_at();
    }
    @NonNull
    @Override
public String getFromCursor(@NonNull OrmaConnection conn, @NonNull Cursor cursor, int columnIndex) {
        return cursor.getString( columnIndex );
    }
        };

        // Built after all fields are assigned because each entry is read from a ColumnDef above.
        // item_id is placed last here, matching getColumns, the INSERT column list and the cursor
        // offsets.
        $defaultResultColumns = new String[] {
                type.getQualifiedName(),
                title.getQualifiedName(),
                fileName.getQualifiedName(),
                filePath.getQualifiedName(),
                url.getQualifiedName(),
                group_type_id.getQualifiedName(),
                group_id.getQualifiedName(),
                salon_id.getQualifiedName(),
                stylist_id.getQualifiedName(),
                vip_id.getQualifiedName(),
                customer_id.getQualifiedName(),
                file_size.getQualifiedName(),
                video_duration.getQualifiedName(),
                created_at.getQualifiedName(),
                item_id.getQualifiedName(),
        };

    }

    @NonNull
    @Override
    public Class<DefaultPlan> getModelClass() {
        return DefaultPlan.class;
    }

    @NonNull
    @Override
    public String getTableName() {
        // Unquoted table name; the escaped form below wraps the same name in backticks for use in
        // SQL text.
        return "DefaultPlan";
    }

    @NonNull
    @Override
    public String getEscapedTableName() {
        return "`DefaultPlan`";
    }

    @Nullable
    @Override
    public String getTableAlias() {
        return $alias;
    }

    @Nullable
    @Override
    public String getEscapedTableAlias() {
        // With alias "d" this gives "`d`"; with no alias it gives null rather than an empty
        // string.
        return $alias != null ? ("`" + $alias + "`") : null;
    }

    @NonNull
    @Override
    public String getSelectFromTableClause() {
        // With alias "d" this yields "`DefaultPlan` AS `d`"; without an alias, just
        // "`DefaultPlan`".
        return "`DefaultPlan`" + ($alias != null ? (" AS `" + $alias + "`") : "");
    }

    @NonNull
    @Override
    public ColumnDef<DefaultPlan, String> getPrimaryKey() {
        // Returns the same ColumnDef object stored in the item_id field, so the primary key is
        // typed as String.
        return item_id;
    }

    @NonNull
    @Override
    public List<ColumnDef<DefaultPlan, ?>> getColumns() {
        // Same column order as $defaultResultColumns, with item_id last. A new list is built on
        // each call.
        return Arrays.asList(
                type,
                title,
                fileName,
                filePath,
                url,
                group_type_id,
                group_id,
                salon_id,
                stylist_id,
                vip_id,
                customer_id,
                file_size,
                video_duration,
                created_at,
                item_id
        );
    }

    @NonNull
    @Override
    public String[] getDefaultResultColumns() {
        // Returns the array built in the constructor itself, so every caller shares one array.
        return $defaultResultColumns;
    }

    @NonNull
    @Override
    public String getCreateTableStatement() {
        // Each non-key column is NOT NULL, which matches the null checks in convertToArgs. item_id
        // is TEXT PRIMARY KEY ON CONFLICT REPLACE, so inserting an item_id that already exists
        // replaces that row. Because the key is TEXT and not INTEGER, it is not a rowid alias and
        // receives no automatic value.
        return "CREATE TABLE `DefaultPlan` ("
            + "`type` INTEGER NOT NULL, "
            + "`title` TEXT NOT NULL, "
            + "`fileName` TEXT NOT NULL, "
            + "`filePath` TEXT UNIQUE ON CONFLICT REPLACE NOT NULL, "
            + "`url` TEXT NOT NULL, "
            + "`group_type_id` TEXT NOT NULL, "
            + "`group_id` TEXT NOT NULL, "
            + "`salon_id` TEXT NOT NULL, "
            + "`stylist_id` TEXT NOT NULL, "
            + "`vip_id` TEXT NOT NULL, "
            + "`customer_id` TEXT NOT NULL, "
            + "`file_size` TEXT NOT NULL, "
            + "`video_duration` TEXT NOT NULL, "
            + "`created_at` TEXT NOT NULL, "
            + "`item_id` TEXT PRIMARY KEY ON CONFLICT REPLACE)";
    }
    @NonNull
    @Override
    public List<String> getCreateIndexStatements() {
        // One index per INDEXED column, named index_<column>_on_DefaultPlan; filePath also carries
        // the UNIQUE constraint from the table definition.
        return Arrays.asList(
            "CREATE INDEX `index_filePath_on_DefaultPlan` ON `DefaultPlan` (`filePath`)", 
            "CREATE INDEX `index_url_on_DefaultPlan` ON `DefaultPlan` (`url`)"
        );
    }
    @NonNull
    @Override
    public String getDropTableStatement() {
        // IF EXISTS makes the drop succeed even when the table has not been created.
        return "DROP TABLE IF EXISTS `DefaultPlan`";
    }

    @NonNull
    @Override
    public String getInsertStatement(@OnConflict int onConflict, boolean withoutAutoId) {
        StringBuilder $ = new StringBuilder()
            .append("INSERT");
        // An OR clause given here takes precedence in SQLite over the ON CONFLICT REPLACE clauses
        // in the table definition. NONE adds nothing, so those table-level REPLACE rules then
        // apply to filePath and item_id.
        switch (onConflict) {
            case OnConflict.NONE: {
                break;
            }
            case OnConflict.ROLLBACK: {
                $.append(" OR ROLLBACK");
                break;
            }
            case OnConflict.ABORT: {
                $.append(" OR ABORT");
                break;
            }
            case OnConflict.FAIL: {
                $.append(" OR FAIL");
                break;
            }
            case OnConflict.IGNORE: {
                $.append(" OR IGNORE");
                break;
            }
            case OnConflict.REPLACE: {
                $.append(" OR REPLACE");
                break;
            }
            // Any value outside the six OnConflict constants fails before any SQL text is
            // returned.
            default : {
                throw new IllegalArgumentException("Invalid OnConflict algorithm: " + onConflict);
            }
        }
        // Placeholder order here defines the slot order used by convertToArgs (0-based) and
        // bindArgs (1-based).
        $
            .append(" INTO `DefaultPlan` (`type`,`title`,`fileName`,`filePath`,`url`,`group_type_id`,`group_id`,`salon_id`,`stylist_id`,`vip_id`,`customer_id`,`file_size`,`video_duration`,`created_at`,`item_id`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)");
        return $.toString();
    }

    @NonNull
    @Override
    public Object[] convertToArgs(@NonNull OrmaConnection conn, @NonNull DefaultPlan model, boolean withoutAutoId) {
        // Fifteen slots, one per placeholder; any slot not assigned stays null.
        Object $args[] = new Object[15];
        // The int from getType is autoboxed, so slot 0 needs no null check.
        $args[0] = model.getType();
        // The checks run in column order, so when several fields are null, the exception names the
        // first one in the INSERT's column order.
        if (model.getTitle() == null) {
            throw new IllegalArgumentException("DefaultPlan.title must not be null, or use @Nullable to declare it as NULL");
        }
        $args[1] = model.getTitle();
        if (model.getFileName() == null) {
            throw new IllegalArgumentException("DefaultPlan.fileName must not be null, or use @Nullable to declare it as NULL");
        }
        $args[2] = model.getFileName();
        if (model.getFilePath() == null) {
            throw new IllegalArgumentException("DefaultPlan.filePath must not be null, or use @Nullable to declare it as NULL");
        }
        $args[3] = model.getFilePath();
        if (model.getUrl() == null) {
            throw new IllegalArgumentException("DefaultPlan.url must not be null, or use @Nullable to declare it as NULL");
        }
        $args[4] = model.getUrl();
        if (model.getGroup_type_id() == null) {
            throw new IllegalArgumentException("DefaultPlan.group_type_id must not be null, or use @Nullable to declare it as NULL");
        }
        $args[5] = model.getGroup_type_id();
        if (model.getGroup_id() == null) {
            throw new IllegalArgumentException("DefaultPlan.group_id must not be null, or use @Nullable to declare it as NULL");
        }
        $args[6] = model.getGroup_id();
        if (model.getSalon_id() == null) {
            throw new IllegalArgumentException("DefaultPlan.salon_id must not be null, or use @Nullable to declare it as NULL");
        }
        $args[7] = model.getSalon_id();
        if (model.getStylist_id() == null) {
            throw new IllegalArgumentException("DefaultPlan.stylist_id must not be null, or use @Nullable to declare it as NULL");
        }
        $args[8] = model.getStylist_id();
        if (model.getVip_id() == null) {
            throw new IllegalArgumentException("DefaultPlan.vip_id must not be null, or use @Nullable to declare it as NULL");
        }
        $args[9] = model.getVip_id();
        if (model.getCustomer_id() == null) {
            throw new IllegalArgumentException("DefaultPlan.customer_id must not be null, or use @Nullable to declare it as NULL");
        }
        $args[10] = model.getCustomer_id();
        if (model.getFile_size() == null) {
            throw new IllegalArgumentException("DefaultPlan.file_size must not be null, or use @Nullable to declare it as NULL");
        }
        $args[11] = model.getFile_size();
        if (model.getVideo_duration() == null) {
            throw new IllegalArgumentException("DefaultPlan.video_duration must not be null, or use @Nullable to declare it as NULL");
        }
        $args[12] = model.getVideo_duration();
        if (model.getCreated_at() == null) {
            throw new IllegalArgumentException("DefaultPlan.created_at must not be null, or use @Nullable to declare it as NULL");
        }
        $args[13] = model.getCreated_at();
        // item_id is nullable, so a null value is allowed and slot 14 is simply left at its
        // default null.
        if (model.getItem_id() != null) {
            $args[14] = model.getItem_id();
        }
        return $args;
    }

    @Override
    public void bindArgs(@NonNull OrmaConnection conn, @NonNull SQLiteStatement stmt, @NonNull DefaultPlan model, boolean withoutAutoId) {
        // type is bound as a long because SQLiteStatement has no int binder; the int widens
        // without loss.
        stmt.bindLong(1, model.getType());
        stmt.bindString(2, model.getTitle());
        stmt.bindString(3, model.getFileName());
        stmt.bindString(4, model.getFilePath());
        stmt.bindString(5, model.getUrl());
        stmt.bindString(6, model.getGroup_type_id());
        stmt.bindString(7, model.getGroup_id());
        stmt.bindString(8, model.getSalon_id());
        stmt.bindString(9, model.getStylist_id());
        stmt.bindString(10, model.getVip_id());
        stmt.bindString(11, model.getCustomer_id());
        stmt.bindString(12, model.getFile_size());
        stmt.bindString(13, model.getVideo_duration());
        stmt.bindString(14, model.getCreated_at());
        // item_id is the only field given an explicit NULL bind when absent.
        if (model.getItem_id() != null) {
            stmt.bindString(15, model.getItem_id());
        } else {
            stmt.bindNull(15);
        }
    }

    @NonNull
    @Override
    public DefaultPlan newModelFromCursor(@NonNull OrmaConnection conn, @NonNull Cursor cursor, int offset) {
        DefaultPlan result = new DefaultPlan();
        // Columns are read in the $defaultResultColumns order, so the cursor must have been
        // produced with that column order.
        result.setType(cursor.getInt(0 + offset));
        result.setTitle(cursor.getString(1 + offset));
        result.setFileName(cursor.getString(2 + offset));
        result.setFilePath(cursor.getString(3 + offset));
        result.setUrl(cursor.getString(4 + offset));
        result.setGroup_type_id(cursor.getString(5 + offset));
        result.setGroup_id(cursor.getString(6 + offset));
        result.setSalon_id(cursor.getString(7 + offset));
        result.setStylist_id(cursor.getString(8 + offset));
        result.setVip_id(cursor.getString(9 + offset));
        result.setCustomer_id(cursor.getString(10 + offset));
        result.setFile_size(cursor.getString(11 + offset));
        result.setVideo_duration(cursor.getString(12 + offset));
        result.setCreated_at(cursor.getString(13 + offset));
        // Only item_id is checked for NULL, because only it is declared nullable; the other
        // columns are NOT NULL in the table.
        result.setItem_id(cursor.isNull(14 + offset) ? null : cursor.getString(14 + offset));
        return result;
    }

}
