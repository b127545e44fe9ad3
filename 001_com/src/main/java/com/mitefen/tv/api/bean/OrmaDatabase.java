/*
 * Acts as the single entry point to an Orma-backed SQLite database with three tables: SpecialPlan,
 * Material and DefaultPlan. The nested Builder fills in defaults from its base class and passes
 * them, with the fixed SCHEMAS list, to a new OrmaConnection, which every method below then
 * shares. Each table gets the same set of factories: a cursor-to-model reader, a model creator,
 * relation, selector, updater and deleter builders, and insert helpers. The insert overloads all
 * end at one Inserter constructor, with OnConflict.NONE and withoutAutoId true as defaults.
 * Transaction and async variants wrap the same connection calls, and the async ones defer the work
 * inside an RxJava Completable or Single.
 */
package com.mitefen.tv.api.bean;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import android.support.annotation.CheckResult;
import android.support.annotation.NonNull;
import android.support.annotation.WorkerThread;

import com.github.gfx.android.orma.DatabaseHandle;
import com.github.gfx.android.orma.Inserter;
import com.github.gfx.android.orma.ModelFactory;
import com.github.gfx.android.orma.OrmaConnection;
import com.github.gfx.android.orma.OrmaDatabaseBuilderBase;
import com.github.gfx.android.orma.Schema;
import com.github.gfx.android.orma.annotation.OnConflict;

import io.reactivex.Completable;
import io.reactivex.Single;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

public class OrmaDatabase implements DatabaseHandle {

    /**
     * Handed to the builder base through getSchemaHash below; the value is kept exactly as given
     * and is not computed from SCHEMAS at run time.
     */
    public static String SCHEMA_HASH = "F6F7F08372DC5A24888AD9345BEF5309208CABBE5872A476AD71C3C3E42AC84A";

    /**
     * Fixed-size list in a set order; getSchemas and the Builder both hand out this same instance,
     * so the connection and callers see one table list.
     */
    public static final List<Schema<?>> SCHEMAS = Arrays.asList(SpecialPlan_Schema.INSTANCE, Material_Schema.INSTANCE, DefaultPlan_Schema.INSTANCE);

    public static class Builder extends OrmaDatabaseBuilderBase<Builder> {

        public Builder(@NonNull Context context) {
            super(context);
        }

        @NonNull
        @Override
        protected String getSchemaHash() {
            return SCHEMA_HASH;
        }

        /**
         * fillDefaults() completes the builder's settings before they go, with SCHEMAS, into the
         * connection; each build() call creates a separate connection and database object.
         */
        public OrmaDatabase build() {
            return new OrmaDatabase(new OrmaConnection(fillDefaults(), SCHEMAS));
        }
    }

    /**
     * Shared by every builder, inserter and transaction this class creates; it is set once in the
     * constructor and never replaced.
     */
    private final OrmaConnection connection;

    public OrmaDatabase(@NonNull OrmaConnection connection) {
        this.connection = connection;
    }

    public static Builder builder(@NonNull Context context) {
        return new Builder(context);
    }

    @Override
    @NonNull
    public List<Schema<?>> getSchemas() {
        return SCHEMAS;
    }

    /**
     * Asks for the writable database only for the side effect of opening it, so the opening work
     * happens at this call rather than at the first query; the returned handle is discarded, and a
     * constraint failure raised while opening surfaces here.
     */
    public void migrate() throws SQLiteConstraintException {
        connection.getWritableDatabase();
    }

    @Override
    @NonNull
    public OrmaConnection getConnection() {
        return connection;
    }

    @WorkerThread
    public void transactionSync(@NonNull Runnable task) {
        connection.transactionSync(task);
    }

    @CheckResult
    public Completable transactionAsCompletable(@NonNull final Runnable task) {
        // Completable.fromRunnable is lazy: the transaction starts only when the Completable is
        // subscribed, on whatever scheduler the subscriber uses, and an exception thrown by the
        // task is delivered as onError.
        return Completable.fromRunnable(new Runnable() {
            @Override
            public void run() {
                transactionSync(task);
            }
        });
    }

    /**
     * Delegates to the connection's non-exclusive transaction instead of the one transactionSync
     * uses; the asynchronous form below wraps it the same lazy way.
     */
    public void transactionNonExclusiveSync(@NonNull Runnable task) {
        connection.transactionNonExclusiveSync(task);
    }

    @CheckResult
    public Completable transactionNonExclusiveAsCompletable(@NonNull final Runnable task) {
        return Completable.fromRunnable(new Runnable() {
            @Override
            public void run() {
                transactionNonExclusiveSync(task);
            }
        });
    }

    /**
     * Delegates with no table argument, so it acts on what the connection was built with rather
     * than on one model type.
     */
    public void deleteAll() {
        connection.deleteAll();
    }

    @NonNull
    public SpecialPlan newSpecialPlanFromCursor(@NonNull Cursor cursor) {
        // Reads one SpecialPlan from the cursor's current row starting at column offset 0, so the
        // cursor's columns must follow the schema's column order; this method does not move the
        // cursor.
        return SpecialPlan_Schema.INSTANCE.newModelFromCursor(connection, cursor, 0);
    }

    @NonNull
    @WorkerThread
    public SpecialPlan createSpecialPlan(@NonNull ModelFactory<SpecialPlan> factory) {
        // Hands the factory to the connection, which produces and returns the model; it touches
        // the database, which is why it is marked for worker threads.
        return connection.createModel(SpecialPlan_Schema.INSTANCE, factory);
    }

    @NonNull
    public SpecialPlan_Relation relationOfSpecialPlan() {
        // Relation, selector, updater and deleter are new objects on each call, so conditions
        // added to one never carry over to the next; all of them share the connection and the
        // singleton schema.
        return new SpecialPlan_Relation(connection, SpecialPlan_Schema.INSTANCE);
    }

    @NonNull
    public SpecialPlan_Selector selectFromSpecialPlan() {
        return new SpecialPlan_Selector(connection, SpecialPlan_Schema.INSTANCE);
    }

    @NonNull
    @WorkerThread
    public SpecialPlan_Updater updateSpecialPlan() {
        return new SpecialPlan_Updater(connection, SpecialPlan_Schema.INSTANCE);
    }

    @NonNull
    @WorkerThread
    public SpecialPlan_Deleter deleteFromSpecialPlan() {
        return new SpecialPlan_Deleter(connection, SpecialPlan_Schema.INSTANCE);
    }

    @WorkerThread
    public long insertIntoSpecialPlan(@NonNull SpecialPlan model) {
        // Builds a fresh Inserter on every call through the default overloads. For many rows, one
        // Inserter from prepareInsertIntoSpecialPlan can be kept and its execute called for each
        // model instead. The result is the long the Inserter reports for the new row.
        return prepareInsertIntoSpecialPlan().execute(model);
    }

    @WorkerThread
    public Inserter<SpecialPlan> prepareInsertIntoSpecialPlan() {
        // Default path: insertIntoSpecialPlan(m) comes here and then goes to (OnConflict.NONE,
        // true), so conflict handling is left at SQLite's default and withoutAutoId true is passed
        // on unchanged.
        return prepareInsertIntoSpecialPlan(OnConflict.NONE, true);
    }

    @WorkerThread
    public Inserter<SpecialPlan> prepareInsertIntoSpecialPlan(@OnConflict int onConflictAlgorithm) {
        return prepareInsertIntoSpecialPlan(onConflictAlgorithm, true);
    }

    @WorkerThread
    public Inserter<SpecialPlan> prepareInsertIntoSpecialPlan(@OnConflict int onConflictAlgorithm, boolean withoutAutoId) {
        // Every synchronous overload ends here; the arguments go straight to the Inserter
        // constructor without being checked.
        return new Inserter<>(connection, SpecialPlan_Schema.INSTANCE, onConflictAlgorithm, withoutAutoId);

    }

    @CheckResult
    public Single<Inserter<SpecialPlan>> prepareInsertIntoSpecialPlanAsSingle() {
        return prepareInsertIntoSpecialPlanAsSingle(OnConflict.NONE, true);
    }

    @CheckResult
    public Single<Inserter<SpecialPlan>> prepareInsertIntoSpecialPlanAsSingle(@OnConflict final int onConflictAlgorithm) {
        return prepareInsertIntoSpecialPlanAsSingle(onConflictAlgorithm, true);
    }

    @CheckResult
    public Single<Inserter<SpecialPlan>> prepareInsertIntoSpecialPlanAsSingle(@OnConflict final int onConflictAlgorithm, final boolean withoutAutoId) {
        // The Inserter is built inside call(), so its construction runs when the Single is
        // subscribed, on the subscriber's scheduler, and not on the thread that calls this method;
        // each subscription creates a new Inserter.
        return Single.fromCallable(new Callable<Inserter<SpecialPlan>>() {
            @Override
            public Inserter<SpecialPlan> call() throws Exception {
                return new Inserter<>(connection, SpecialPlan_Schema.INSTANCE, onConflictAlgorithm, withoutAutoId);
            }
        });
    }
    /**
     * The Material members mirror the SpecialPlan ones above, differing only in schema and
     * generated types; the same defaults, offset-0 cursor reading and lazy Single behaviour apply.
     */
    @NonNull
    public Material newMaterialFromCursor(@NonNull Cursor cursor) {
        return Material_Schema.INSTANCE.newModelFromCursor(connection, cursor, 0);
    }

    @NonNull
    @WorkerThread
    public Material createMaterial(@NonNull ModelFactory<Material> factory) {
        return connection.createModel(Material_Schema.INSTANCE, factory);
    }

    @NonNull
    public Material_Relation relationOfMaterial() {
        return new Material_Relation(connection, Material_Schema.INSTANCE);
    }

    @NonNull
    public Material_Selector selectFromMaterial() {
        return new Material_Selector(connection, Material_Schema.INSTANCE);
    }

    @NonNull
    @WorkerThread
    public Material_Updater updateMaterial() {
        return new Material_Updater(connection, Material_Schema.INSTANCE);
    }

    @NonNull
    @WorkerThread
    public Material_Deleter deleteFromMaterial() {
        return new Material_Deleter(connection, Material_Schema.INSTANCE);
    }

    @WorkerThread
    public long insertIntoMaterial(@NonNull Material model) {
        return prepareInsertIntoMaterial().execute(model);
    }

    @WorkerThread
    public Inserter<Material> prepareInsertIntoMaterial() {
        return prepareInsertIntoMaterial(OnConflict.NONE, true);
    }

    @WorkerThread
    public Inserter<Material> prepareInsertIntoMaterial(@OnConflict int onConflictAlgorithm) {
        return prepareInsertIntoMaterial(onConflictAlgorithm, true);
    }

    @WorkerThread
    public Inserter<Material> prepareInsertIntoMaterial(@OnConflict int onConflictAlgorithm, boolean withoutAutoId) {
        return new Inserter<>(connection, Material_Schema.INSTANCE, onConflictAlgorithm, withoutAutoId);

    }

    @CheckResult
    public Single<Inserter<Material>> prepareInsertIntoMaterialAsSingle() {
        return prepareInsertIntoMaterialAsSingle(OnConflict.NONE, true);
    }

    @CheckResult
    public Single<Inserter<Material>> prepareInsertIntoMaterialAsSingle(@OnConflict final int onConflictAlgorithm) {
        return prepareInsertIntoMaterialAsSingle(onConflictAlgorithm, true);
    }

    @CheckResult
    public Single<Inserter<Material>> prepareInsertIntoMaterialAsSingle(@OnConflict final int onConflictAlgorithm, final boolean withoutAutoId) {
        return Single.fromCallable(new Callable<Inserter<Material>>() {
            @Override
            public Inserter<Material> call() throws Exception {
                return new Inserter<>(connection, Material_Schema.INSTANCE, onConflictAlgorithm, withoutAutoId);
            }
        });
    }
    /**
     * The DefaultPlan members repeat the same pattern for the third schema in SCHEMAS, with
     * identical defaults and threading rules.
     */
    @NonNull
    public DefaultPlan newDefaultPlanFromCursor(@NonNull Cursor cursor) {
        return DefaultPlan_Schema.INSTANCE.newModelFromCursor(connection, cursor, 0);
    }

    @NonNull
    @WorkerThread
    public DefaultPlan createDefaultPlan(@NonNull ModelFactory<DefaultPlan> factory) {
        return connection.createModel(DefaultPlan_Schema.INSTANCE, factory);
    }

    @NonNull
    public DefaultPlan_Relation relationOfDefaultPlan() {
        return new DefaultPlan_Relation(connection, DefaultPlan_Schema.INSTANCE);
    }

    @NonNull
    public DefaultPlan_Selector selectFromDefaultPlan() {
        return new DefaultPlan_Selector(connection, DefaultPlan_Schema.INSTANCE);
    }

    @NonNull
    @WorkerThread
    public DefaultPlan_Updater updateDefaultPlan() {
        return new DefaultPlan_Updater(connection, DefaultPlan_Schema.INSTANCE);
    }

    @NonNull
    @WorkerThread
    public DefaultPlan_Deleter deleteFromDefaultPlan() {
        return new DefaultPlan_Deleter(connection, DefaultPlan_Schema.INSTANCE);
    }

    @WorkerThread
    public long insertIntoDefaultPlan(@NonNull DefaultPlan model) {
        return prepareInsertIntoDefaultPlan().execute(model);
    }

    @WorkerThread
    public Inserter<DefaultPlan> prepareInsertIntoDefaultPlan() {
        return prepareInsertIntoDefaultPlan(OnConflict.NONE, true);
    }

    @WorkerThread
    public Inserter<DefaultPlan> prepareInsertIntoDefaultPlan(@OnConflict int onConflictAlgorithm) {
        return prepareInsertIntoDefaultPlan(onConflictAlgorithm, true);
    }

    @WorkerThread
    public Inserter<DefaultPlan> prepareInsertIntoDefaultPlan(@OnConflict int onConflictAlgorithm, boolean withoutAutoId) {
        return new Inserter<>(connection, DefaultPlan_Schema.INSTANCE, onConflictAlgorithm, withoutAutoId);

    }

    @CheckResult
    public Single<Inserter<DefaultPlan>> prepareInsertIntoDefaultPlanAsSingle() {
        return prepareInsertIntoDefaultPlanAsSingle(OnConflict.NONE, true);
    }

    @CheckResult
    public Single<Inserter<DefaultPlan>> prepareInsertIntoDefaultPlanAsSingle(@OnConflict final int onConflictAlgorithm) {
        return prepareInsertIntoDefaultPlanAsSingle(onConflictAlgorithm, true);
    }

    @CheckResult
    public Single<Inserter<DefaultPlan>> prepareInsertIntoDefaultPlanAsSingle(@OnConflict final int onConflictAlgorithm, final boolean withoutAutoId) {
        return Single.fromCallable(new Callable<Inserter<DefaultPlan>>() {
            @Override
            public Inserter<DefaultPlan> call() throws Exception {
                return new Inserter<>(connection, DefaultPlan_Schema.INSTANCE, onConflictAlgorithm, withoutAutoId);
            }
        });
    }
}
