/*
 * Maps SpecialPlan objects to and from the SQLite table `SpecialPlan` for the Orma library, with
 * eighteen columns that all keep one fixed order. Each column is described by a ColumnDef built in
 * the constructor, which reads the value from a model or from a Cursor. The DDL strings, the
 * insert statement, convertToArgs, bindArgs, defaultResultColumns and newModelFromCursor all
 * repeat the same column order, so adding, removing or reordering a column means changing every
 * one of them together. A schema can carry an optional table alias from an Aliases.ColumnPath, and
 * that alias qualifies the column names and the FROM clause. item_id is the only nullable column
 * and is the primary key, while filePath is unique.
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
 * Implements Orma's Schema contract for SpecialPlan; one instance per alias, since the alias is
 * fixed at construction and baked into the qualified column names.
 */
public class SpecialPlan_Schema implements Schema<SpecialPlan> {
   /**
    * Shared unaliased schema, created once when the class loads and stored as whatever
    * Schemas.register hands back for the new object.
    */
   public static final SpecialPlan_Schema INSTANCE = Schemas.register(new SpecialPlan_Schema());
   public final ColumnDef<SpecialPlan, Integer> type;
   public final ColumnDef<SpecialPlan, String> title;
   public final ColumnDef<SpecialPlan, String> fileName;
   public final ColumnDef<SpecialPlan, String> filePath;
   public final ColumnDef<SpecialPlan, String> url;
   public final ColumnDef<SpecialPlan, String> group_type_id;
   public final ColumnDef<SpecialPlan, String> group_id;
   public final ColumnDef<SpecialPlan, String> salon_id;
   public final ColumnDef<SpecialPlan, String> stylist_id;
   public final ColumnDef<SpecialPlan, String> vip_id;
   public final ColumnDef<SpecialPlan, String> customer_id;
   public final ColumnDef<SpecialPlan, String> file_size;
   public final ColumnDef<SpecialPlan, String> video_duration;
   public final ColumnDef<SpecialPlan, String> created_at;
   public final ColumnDef<SpecialPlan, Integer> playType;
   public final ColumnDef<SpecialPlan, Integer> hour;
   public final ColumnDef<SpecialPlan, Integer> min;
   public final ColumnDef<SpecialPlan, String> item_id;
   /**
    * Null when the schema is used without a table alias; it then adds nothing to
    * getEscapedTableAlias or getSelectFromTableClause.
    */
   @Nullable
   private final String alias;
   /**
    * Built once at the end of the constructor; its element order must match the offsets read in
    * newModelFromCursor.
    */
   private final String[] defaultResultColumns;

   public SpecialPlan_Schema() {
      // Delegates with a null column path, so the schema has no alias.
      this(null);
   }

   public SpecialPlan_Schema(@Nullable Aliases.ColumnPath columnPath) {
      // The alias must be assigned before any ColumnDef is created and before getQualifiedName is
      // called below, because qualified names are derived from this schema's alias.
      this.alias = columnPath != null ? columnPath.getAlias() : null;
      // Integer.TYPE marks a primitive int property; flag value 0 sets none of the INDEXED,
      // UNIQUE, PRIMARY_KEY or NULLABLE bits, which is why the DDL declares this column NOT NULL
      // with no index.
      this.type = new ColumnDef<SpecialPlan, Integer>(this, "type", Integer.TYPE, "INTEGER", 0) {
         @NonNull
         public Integer get(@NonNull SpecialPlan model) {
            return model.getType();
         }

         @NonNull
         public Integer getSerialized(@NonNull SpecialPlan model) {
            return model.getType();
         }

         @NonNull
         public Integer getFromCursor(@NonNull OrmaConnection conn, @NonNull Cursor cursor, int index) {
            // Reads the column as int; the value then boxes to Integer to fit the ColumnDef's
            // type.
            return cursor.getInt(index);
         }
      };
      // Non-null TEXT column; get and getSerialized return the same value because no type
      // conversion happens between the model and the database.
      this.title = new ColumnDef<SpecialPlan, String>(this, "title", String.class, "TEXT", 0) {
         @NonNull
         public String get(@NonNull SpecialPlan model) {
            return model.getTitle();
         }

         @NonNull
         public String getSerialized(@NonNull SpecialPlan model) {
            return model.getTitle();
         }

         @NonNull
         public String getFromCursor(@NonNull OrmaConnection conn, @NonNull Cursor cursor, int index) {
            return cursor.getString(index);
         }
      };
      this.fileName = new ColumnDef<SpecialPlan, String>(this, "fileName", String.class, "TEXT", 0) {
         @NonNull
         public String get(@NonNull SpecialPlan model) {
            return model.getFileName();
         }

         @NonNull
         public String getSerialized(@NonNull SpecialPlan model) {
            return model.getFileName();
         }

         @NonNull
         public String getFromCursor(@NonNull OrmaConnection conn, @NonNull Cursor cursor, int index) {
            return cursor.getString(index);
         }
      };
      // INDEXED | UNIQUE here matches both the `index_filePath_on_SpecialPlan` statement and the
      // UNIQUE ON CONFLICT REPLACE clause in the create statement, so a new row whose filePath
      // already exists replaces the old row.
      this.filePath = new ColumnDef<SpecialPlan, String>(this, "filePath", String.class, "TEXT", ColumnDef.INDEXED | ColumnDef.UNIQUE) {
         @NonNull
         public String get(@NonNull SpecialPlan model) {
            return model.getFilePath();
         }

         @NonNull
         public String getSerialized(@NonNull SpecialPlan model) {
            return model.getFilePath();
         }

         @NonNull
         public String getFromCursor(@NonNull OrmaConnection conn, @NonNull Cursor cursor, int index) {
            return cursor.getString(index);
         }
      };
      // INDEXED without UNIQUE yields only the `index_url_on_SpecialPlan` index; duplicate urls
      // are allowed.
      this.url = new ColumnDef<SpecialPlan, String>(this, "url", String.class, "TEXT", ColumnDef.INDEXED) {
         @NonNull
         public String get(@NonNull SpecialPlan model) {
            return model.getUrl();
         }

         @NonNull
         public String getSerialized(@NonNull SpecialPlan model) {
            return model.getUrl();
         }

         @NonNull
         public String getFromCursor(@NonNull OrmaConnection conn, @NonNull Cursor cursor, int index) {
            return cursor.getString(index);
         }
      };
      this.group_type_id = new ColumnDef<SpecialPlan, String>(this, "group_type_id", String.class, "TEXT", 0) {
         @NonNull
         public String get(@NonNull SpecialPlan model) {
            return model.getGroup_type_id();
         }

         @NonNull
         public String getSerialized(@NonNull SpecialPlan model) {
            return model.getGroup_type_id();
         }

         @NonNull
         public String getFromCursor(@NonNull OrmaConnection conn, @NonNull Cursor cursor, int index) {
            return cursor.getString(index);
         }
      };
      this.group_id = new ColumnDef<SpecialPlan, String>(this, "group_id", String.class, "TEXT", 0) {
         @NonNull
         public String get(@NonNull SpecialPlan model) {
            return model.getGroup_id();
         }

         @NonNull
         public String getSerialized(@NonNull SpecialPlan model) {
            return model.getGroup_id();
         }

         @NonNull
         public String getFromCursor(@NonNull OrmaConnection conn, @NonNull Cursor cursor, int index) {
            return cursor.getString(index);
         }
      };
      this.salon_id = new ColumnDef<SpecialPlan, String>(this, "salon_id", String.class, "TEXT", 0) {
         @NonNull
         public String get(@NonNull SpecialPlan model) {
            return model.getSalon_id();
         }

         @NonNull
         public String getSerialized(@NonNull SpecialPlan model) {
            return model.getSalon_id();
         }

         @NonNull
         public String getFromCursor(@NonNull OrmaConnection conn, @NonNull Cursor cursor, int index) {
            return cursor.getString(index);
         }
      };
      this.stylist_id = new ColumnDef<SpecialPlan, String>(this, "stylist_id", String.class, "TEXT", 0) {
         @NonNull
         public String get(@NonNull SpecialPlan model) {
            return model.getStylist_id();
         }

         @NonNull
         public String getSerialized(@NonNull SpecialPlan model) {
            return model.getStylist_id();
         }

         @NonNull
         public String getFromCursor(@NonNull OrmaConnection conn, @NonNull Cursor cursor, int index) {
            return cursor.getString(index);
         }
      };
      this.vip_id = new ColumnDef<SpecialPlan, String>(this, "vip_id", String.class, "TEXT", 0) {
         @NonNull
         public String get(@NonNull SpecialPlan model) {
            return model.getVip_id();
         }

         @NonNull
         public String getSerialized(@NonNull SpecialPlan model) {
            return model.getVip_id();
         }

         @NonNull
         public String getFromCursor(@NonNull OrmaConnection conn, @NonNull Cursor cursor, int index) {
            return cursor.getString(index);
         }
      };
      this.customer_id = new ColumnDef<SpecialPlan, String>(this, "customer_id", String.class, "TEXT", 0) {
         @NonNull
         public String get(@NonNull SpecialPlan model) {
            return model.getCustomer_id();
         }

         @NonNull
         public String getSerialized(@NonNull SpecialPlan model) {
            return model.getCustomer_id();
         }

         @NonNull
         public String getFromCursor(@NonNull OrmaConnection conn, @NonNull Cursor cursor, int index) {
            return cursor.getString(index);
         }
      };
      this.file_size = new ColumnDef<SpecialPlan, String>(this, "file_size", String.class, "TEXT", 0) {
         @NonNull
         public String get(@NonNull SpecialPlan model) {
            return model.getFile_size();
         }

         @NonNull
         public String getSerialized(@NonNull SpecialPlan model) {
            return model.getFile_size();
         }

         @NonNull
         public String getFromCursor(@NonNull OrmaConnection conn, @NonNull Cursor cursor, int index) {
            return cursor.getString(index);
         }
      };
      this.video_duration = new ColumnDef<SpecialPlan, String>(this, "video_duration", String.class, "TEXT", 0) {
         @NonNull
         public String get(@NonNull SpecialPlan model) {
            return model.getVideo_duration();
         }

         @NonNull
         public String getSerialized(@NonNull SpecialPlan model) {
            return model.getVideo_duration();
         }

         @NonNull
         public String getFromCursor(@NonNull OrmaConnection conn, @NonNull Cursor cursor, int index) {
            return cursor.getString(index);
         }
      };
      this.created_at = new ColumnDef<SpecialPlan, String>(this, "created_at", String.class, "TEXT", 0) {
         @NonNull
         public String get(@NonNull SpecialPlan model) {
            return model.getCreated_at();
         }

         @NonNull
         public String getSerialized(@NonNull SpecialPlan model) {
            return model.getCreated_at();
         }

         @NonNull
         public String getFromCursor(@NonNull OrmaConnection conn, @NonNull Cursor cursor, int index) {
            return cursor.getString(index);
         }
      };
      // Integer columns playType, hour and min are handled like type: getInt from the cursor and
      // bindLong when written.
      this.playType = new ColumnDef<SpecialPlan, Integer>(this, "playType", Integer.TYPE, "INTEGER", 0) {
         @NonNull
         public Integer get(@NonNull SpecialPlan model) {
            return model.getPlayType();
         }

         @NonNull
         public Integer getSerialized(@NonNull SpecialPlan model) {
            return model.getPlayType();
         }

         @NonNull
         public Integer getFromCursor(@NonNull OrmaConnection conn, @NonNull Cursor cursor, int index) {
            return cursor.getInt(index);
         }
      };
      this.hour = new ColumnDef<SpecialPlan, Integer>(this, "hour", Integer.TYPE, "INTEGER", 0) {
         @NonNull
         public Integer get(@NonNull SpecialPlan model) {
            return model.getHour();
         }

         @NonNull
         public Integer getSerialized(@NonNull SpecialPlan model) {
            return model.getHour();
         }

         @NonNull
         public Integer getFromCursor(@NonNull OrmaConnection conn, @NonNull Cursor cursor, int index) {
            return cursor.getInt(index);
         }
      };
      this.min = new ColumnDef<SpecialPlan, Integer>(this, "min", Integer.TYPE, "INTEGER", 0) {
         @NonNull
         public Integer get(@NonNull SpecialPlan model) {
            return model.getMin();
         }

         @NonNull
         public Integer getSerialized(@NonNull SpecialPlan model) {
            return model.getMin();
         }

         @NonNull
         public Integer getFromCursor(@NonNull OrmaConnection conn, @NonNull Cursor cursor, int index) {
            return cursor.getInt(index);
         }
      };
      // PRIMARY_KEY | NULLABLE is the only flag set that lets a column hold NULL; it is also the
      // only ColumnDef whose accessors are annotated @Nullable.
      this.item_id = new ColumnDef<SpecialPlan, String>(this, "item_id", String.class, "TEXT", ColumnDef.PRIMARY_KEY | ColumnDef.NULLABLE) {
         @Nullable
         public String get(@NonNull SpecialPlan model) {
            return model.getItem_id();
         }

         @Nullable
         public String getSerialized(@NonNull SpecialPlan model) {
            return model.getItem_id();
         }

         @Nullable
         public String getFromCursor(@NonNull OrmaConnection conn, @NonNull Cursor cursor, int index) {
            // Checks isNull first so a SQL NULL becomes a Java null instead of passing through
            // getString.
            return cursor.isNull(index) ? null : cursor.getString(index);
         }
      };
      // Qualified names include the alias when one is set, so this array differs between aliased
      // and unaliased schemas; its order is the column order that newModelFromCursor indexes into.
      this.defaultResultColumns = new String[]{this.type.getQualifiedName(), this.title.getQualifiedName(), this.fileName.getQualifiedName(), this.filePath.getQualifiedName(), this.url.getQualifiedName(), this.group_type_id.getQualifiedName(), this.group_id.getQualifiedName(), this.salon_id.getQualifiedName(), this.stylist_id.getQualifiedName(), this.vip_id.getQualifiedName(), this.customer_id.getQualifiedName(), this.file_size.getQualifiedName(), this.video_duration.getQualifiedName(), this.created_at.getQualifiedName(), this.playType.getQualifiedName(), this.hour.getQualifiedName(), this.min.getQualifiedName(), this.item_id.getQualifiedName()};
   }

   @NonNull
   public Class<SpecialPlan> getModelClass() {
      // Tells Orma which model class this schema builds in newModelFromCursor.
      return SpecialPlan.class;
   }

   @NonNull
   public String getTableName() {
      return "SpecialPlan";
   }

   @NonNull
   public String getEscapedTableName() {
      // Backtick-quoted form of the table name, used in every SQL string in this class.
      return "`SpecialPlan`";
   }

   @Nullable
   public String getTableAlias() {
      // Returns the alias unquoted; getEscapedTableAlias adds the quoting.
      return this.alias;
   }

   @Nullable
   public String getEscapedTableAlias() {
      // For an alias of s1 this returns `s1` in backticks; with no alias it returns null rather
      // than an empty string.
      return this.alias != null ? "`" + this.alias + "`" : null;
   }

   @NonNull
   public String getSelectFromTableClause() {
      // With alias s1 the clause is `SpecialPlan` AS `s1`; with no alias it is just `SpecialPlan`.
      return "`SpecialPlan`" + (this.alias != null ? " AS `" + this.alias + "`" : "");
   }

   @NonNull
   public ColumnDef<SpecialPlan, String> getPrimaryKey() {
      // item_id is a TEXT key that the caller supplies, not an auto-incremented integer, which is
      // why the ColumnDef type is String.
      return this.item_id;
   }

   @NonNull
   public List<ColumnDef<SpecialPlan, ?>> getColumns() {
      // Builds a new list on each call, in the same order as defaultResultColumns and the create
      // statement.
      return Arrays.asList(this.type, this.title, this.fileName, this.filePath, this.url, this.group_type_id, this.group_id, this.salon_id, this.stylist_id, this.vip_id, this.customer_id, this.file_size, this.video_duration, this.created_at, this.playType, this.hour, this.min, this.item_id);
   }

   @NonNull
   public String[] getDefaultResultColumns() {
      // The same array instance is returned on each call rather than a copy.
      return this.defaultResultColumns;
   }

   @NonNull
   public String getCreateTableStatement() {
      // Every column except item_id is NOT NULL. item_id uses PRIMARY KEY ON CONFLICT REPLACE, so
      // inserting an existing item_id replaces that row; since SQLite treats NULLs as distinct,
      // several rows may have a NULL item_id.
      return "CREATE TABLE `SpecialPlan` (`type` INTEGER NOT NULL, `title` TEXT NOT NULL, `fileName` TEXT NOT NULL, `filePath` TEXT UNIQUE ON CONFLICT REPLACE NOT NULL, `url` TEXT NOT NULL, `group_type_id` TEXT NOT NULL, `group_id` TEXT NOT NULL, `salon_id` TEXT NOT NULL, `stylist_id` TEXT NOT NULL, `vip_id` TEXT NOT NULL, `customer_id` TEXT NOT NULL, `file_size` TEXT NOT NULL, `video_duration` TEXT NOT NULL, `created_at` TEXT NOT NULL, `playType` INTEGER NOT NULL, `hour` INTEGER NOT NULL, `min` INTEGER NOT NULL, `item_id` TEXT PRIMARY KEY ON CONFLICT REPLACE)";
   }

   @NonNull
   public List<String> getCreateIndexStatements() {
      // One index per column flagged INDEXED: filePath and url, in that order.
      return Arrays.asList("CREATE INDEX `index_filePath_on_SpecialPlan` ON `SpecialPlan` (`filePath`)", "CREATE INDEX `index_url_on_SpecialPlan` ON `SpecialPlan` (`url`)");
   }

   @NonNull
   public String getDropTableStatement() {
      // IF EXISTS lets the drop run without error when the table has not been created yet.
      return "DROP TABLE IF EXISTS `SpecialPlan`";
   }

   @NonNull
   public String getInsertStatement(@OnConflict int onConflict, boolean withoutAutoId) {
      // Builds the prefix from onConflict, then appends the fixed column list. For example,
      // onConflict 4 yields INSERT OR IGNORE INTO `SpecialPlan` (...) VALUES (...), and 0 yields
      // plain INSERT INTO.
      StringBuilder sb = new StringBuilder();
      sb.append("INSERT");
      switch(onConflict) {
      case 0:
         break;
      case 1:
         sb.append(" OR ROLLBACK");
         break;
      case 2:
         sb.append(" OR ABORT");
         break;
      case 3:
         sb.append(" OR FAIL");
         break;
      case 4:
         sb.append(" OR IGNORE");
         break;
      case 5:
         sb.append(" OR REPLACE");
         break;
      default:
         // Any value outside 0 to 5, for example 6, is rejected here before any SQL is built.
         throw new IllegalArgumentException("Invalid OnConflict algorithm: " + onConflict);
      }

      sb.append(" INTO `SpecialPlan` (`type`,`title`,`fileName`,`filePath`,`url`,`group_type_id`,`group_id`,`salon_id`,`stylist_id`,`vip_id`,`customer_id`,`file_size`,`video_duration`,`created_at`,`playType`,`hour`,`min`,`item_id`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)");
      return sb.toString();
   }

   @NonNull
   public Object[] convertToArgs(@NonNull OrmaConnection conn, @NonNull SpecialPlan model, boolean withoutAutoId) {
      // One slot per column; index i here corresponds to bind position i + 1 in bindArgs.
      Object[] args = new Object[18];
      args[0] = model.getType();
      // Each non-null text column is checked in column order, and the first null found throws with
      // that field's name, so no array is returned unless every required value is present. For
      // example, a model whose title and url are both null fails on title.
      if (model.getTitle() == null) {
         throw new IllegalArgumentException("SpecialPlan.title must not be null, or use @Nullable to declare it as NULL");
      } else {
         args[1] = model.getTitle();
         if (model.getFileName() == null) {
            throw new IllegalArgumentException("SpecialPlan.fileName must not be null, or use @Nullable to declare it as NULL");
         } else {
            args[2] = model.getFileName();
            if (model.getFilePath() == null) {
               throw new IllegalArgumentException("SpecialPlan.filePath must not be null, or use @Nullable to declare it as NULL");
            } else {
               args[3] = model.getFilePath();
               if (model.getUrl() == null) {
                  throw new IllegalArgumentException("SpecialPlan.url must not be null, or use @Nullable to declare it as NULL");
               } else {
                  args[4] = model.getUrl();
                  if (model.getGroup_type_id() == null) {
                     throw new IllegalArgumentException("SpecialPlan.group_type_id must not be null, or use @Nullable to declare it as NULL");
                  } else {
                     args[5] = model.getGroup_type_id();
                     if (model.getGroup_id() == null) {
                        throw new IllegalArgumentException("SpecialPlan.group_id must not be null, or use @Nullable to declare it as NULL");
                     } else {
                        args[6] = model.getGroup_id();
                        if (model.getSalon_id() == null) {
                           throw new IllegalArgumentException("SpecialPlan.salon_id must not be null, or use @Nullable to declare it as NULL");
                        } else {
                           args[7] = model.getSalon_id();
                           if (model.getStylist_id() == null) {
                              throw new IllegalArgumentException("SpecialPlan.stylist_id must not be null, or use @Nullable to declare it as NULL");
                           } else {
                              args[8] = model.getStylist_id();
                              if (model.getVip_id() == null) {
                                 throw new IllegalArgumentException("SpecialPlan.vip_id must not be null, or use @Nullable to declare it as NULL");
                              } else {
                                 args[9] = model.getVip_id();
                                 if (model.getCustomer_id() == null) {
                                    throw new IllegalArgumentException("SpecialPlan.customer_id must not be null, or use @Nullable to declare it as NULL");
                                 } else {
                                    args[10] = model.getCustomer_id();
                                    if (model.getFile_size() == null) {
                                       throw new IllegalArgumentException("SpecialPlan.file_size must not be null, or use @Nullable to declare it as NULL");
                                    } else {
                                       args[11] = model.getFile_size();
                                       if (model.getVideo_duration() == null) {
                                          throw new IllegalArgumentException("SpecialPlan.video_duration must not be null, or use @Nullable to declare it as NULL");
                                       } else {
                                          args[12] = model.getVideo_duration();
                                          if (model.getCreated_at() == null) {
                                             throw new IllegalArgumentException("SpecialPlan.created_at must not be null, or use @Nullable to declare it as NULL");
                                          } else {
                                             args[13] = model.getCreated_at();
                                             // Integer properties need no null check; they box
                                             // into the array as Integer.
                                             args[14] = model.getPlayType();
                                             args[15] = model.getHour();
                                             args[16] = model.getMin();
                                             // When item_id is null, args[17] keeps the array's
                                             // default null, so a SQL NULL is passed for the key.
                                             if (model.getItem_id() != null) {
                                                args[17] = model.getItem_id();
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
    * Binding positions are 1-based. Unlike convertToArgs there is no null check on the text
    * columns, and Android's bindString throws IllegalArgumentException when given null.
    */
   public void bindArgs(@NonNull OrmaConnection conn, @NonNull SQLiteStatement stmt, @NonNull SpecialPlan model, boolean withoutAutoId) {
      // bindLong takes a long, so the int values of type, playType, hour and min widen without
      // loss.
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
      stmt.bindLong(15, model.getPlayType());
      stmt.bindLong(16, model.getHour());
      stmt.bindLong(17, model.getMin());
      // item_id is bound explicitly in both branches so that a reused statement never keeps a key
      // bound by a previous model.
      if (model.getItem_id() != null) {
         stmt.bindString(18, model.getItem_id());
      } else {
         stmt.bindNull(18);
      }

   }

   @NonNull
   public SpecialPlan newModelFromCursor(@NonNull OrmaConnection conn, @NonNull Cursor cursor, int columnOffset) {
      // Needs SpecialPlan's no-argument constructor; every property is then filled through its
      // setter.
      SpecialPlan model = new SpecialPlan();
      // Offsets 0 to 17 follow the order of defaultResultColumns, so a query must select these
      // columns in that order starting at columnOffset.
      model.setType(cursor.getInt(columnOffset + 0));
      model.setTitle(cursor.getString(columnOffset + 1));
      model.setFileName(cursor.getString(columnOffset + 2));
      model.setFilePath(cursor.getString(columnOffset + 3));
      model.setUrl(cursor.getString(columnOffset + 4));
      model.setGroup_type_id(cursor.getString(columnOffset + 5));
      model.setGroup_id(cursor.getString(columnOffset + 6));
      model.setSalon_id(cursor.getString(columnOffset + 7));
      model.setStylist_id(cursor.getString(columnOffset + 8));
      model.setVip_id(cursor.getString(columnOffset + 9));
      model.setCustomer_id(cursor.getString(columnOffset + 10));
      model.setFile_size(cursor.getString(columnOffset + 11));
      model.setVideo_duration(cursor.getString(columnOffset + 12));
      model.setCreated_at(cursor.getString(columnOffset + 13));
      model.setPlayType(cursor.getInt(columnOffset + 14));
      model.setHour(cursor.getInt(columnOffset + 15));
      model.setMin(cursor.getInt(columnOffset + 16));
      // Only item_id is checked for NULL, since it is the only column the table lets hold NULL.
      model.setItem_id(cursor.isNull(columnOffset + 17) ? null : cursor.getString(columnOffset + 17));
      return model;
   }
}
