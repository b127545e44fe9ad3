/*
 * Runs one sequence of DatabaseHelper calls against two daos and checks what each call returns and
 * what the table then holds. The JDBC dao finds its database file through a system property that
 * each test points at a fresh temporary file. The Android dao opens a named database in
 * Robolectric's application. The failure tests send bad statements and check each call's default
 * result (0, false, null, or an empty list). After each failure a plain write must still succeed,
 * which shows the failed call left no transaction or read open. The property is cleared after
 * every test so that none reuses another's file.
 */
package com.dortenia.mediacenter.common.database;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import com.dortenia.mediacenter.common.database.impl.AndroidDaoImpl;
import java.sql.ResultSet;
import java.util.Arrays;
import java.util.Collections;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** DatabaseHelper over both daos: CommonDaoImpl (JDBC, its default) and AndroidDaoImpl. */
@RunWith(RobolectricTestRunner.class)
public class DatabaseHelperTest {
    private static final String INSERT = "INSERT INTO item (id, name) VALUES (?, ?)";
    /**
     * Each callback turns a row into its "name" value, so a query given one returns a list of
     * names rather than maps; the JDBC one reads by label and the Cursor one looks up the column
     * index first.
     */
    private static final RowCallback<ResultSet> JDBC_NAME = rs -> rs.getString("name");
    private static final RowCallback<Cursor> CURSOR_NAME =
            c -> c.getString(c.getColumnIndexOrThrow("name"));

    /**
     * Gives every test its own empty folder, removed afterwards, so database files never carry
     * rows from one test into another.
     */
    @Rule public TemporaryFolder folder = new TemporaryFolder();

    @After
    public void clearLocation() {
        // Without this the property would keep pointing at a file from a finished test.
        System.clearProperty(ConnectionFactory.DATABASE_PROPERTY);
    }

    private DatabaseHelper jdbc() throws Exception {
        // DatabaseHelper built with no dao uses the JDBC one, which takes its file from this
        // property.
        System.setProperty(ConnectionFactory.DATABASE_PROPERTY, folder.newFile("jdbc.db").getPath());
        return new DatabaseHelper();
    }

    private DatabaseHelper android(String name) {
        // Each Android test passes its own database name so the two tests never share a table.
        return new DatabaseHelper(new AndroidDaoImpl(RuntimeEnvironment.getApplication(), name));
    }

    /**
     * Turns varargs into the argument list of a single statement; writes pass a null callback.
     */
    private static SQLBuilder builder(String sql, RowCallback callback, Object... args) {
        return new SQLBuilder(sql, Arrays.asList(args), callback);
    }

    /** Every call on one dao; rows of a query without callback are column -> value maps. */
    private static void runCalls(DatabaseHelper helper, RowCallback name) {
        helper.execSQL("CREATE TABLE item (id INTEGER PRIMARY KEY, name TEXT NOT NULL)");
        assertTrue(helper.isExistTable("item"));
        assertFalse(helper.isExistTable("missing"));
        // The table has two columns, id and name.
        assertEquals(2, helper.getColumnCount("item"));

        assertTrue(helper.insert(INSERT, new Object[] {1, "one"}));
        assertTrue(helper.insert(builder(INSERT, null, 2, "two")));
        // Each of the two rows inserts exactly one row, so each count is 1.
        assertArrayEquals(new int[] {1, 1}, helper.batchUpdate(INSERT,
                Arrays.asList(new Object[] {3, "three"}, new Object[] {4, "four"})));
        String rename = "UPDATE item SET name = ? WHERE id = ?";
        // Id 3 exists and is renamed, giving 1; id 9 does not exist, giving 0 and no error.
        assertArrayEquals(new int[] {1, 0}, helper.batchUpdate(Arrays.asList(
                builder(rename, null, "drei", 3), builder(rename, null, "nine", 9))));
        assertTrue(helper.update(rename, new Object[] {"eins", 1}));
        assertTrue(helper.update(builder(rename, null, "zwei", 2)));
        assertTrue(helper.delete("DELETE FROM item WHERE id = ?", new Object[] {4}));
        // Rows 4 and 2 are now gone, so the table holds 1 "eins" and 3 "drei".
        assertTrue(helper.delete(builder("DELETE FROM item WHERE id = ?", null, 2)));

        // With no callback each row comes back as a map of column to value, in the order the
        // SELECT names the columns.
        assertEquals("[{id=1, name=eins}, {id=3, name=drei}]",
                helper.query("SELECT id, name FROM item ORDER BY id").toString());
        assertEquals("[{name=drei}]",
                helper.query("SELECT name FROM item WHERE id = ?", new Object[] {3}).toString());
        assertEquals(Arrays.asList("eins", "drei"), helper.query("SELECT name FROM item ORDER BY id", name));
        assertEquals(Collections.singletonList("drei"),
                helper.query("SELECT name FROM item WHERE id > ?", new Object[] {1}, name));
        assertEquals(Collections.singletonList("eins"),
                helper.query(builder("SELECT name FROM item WHERE id = ?", name, 1)));
    }

    @Test
    public void jdbcDaoRunsEveryCall() throws Exception {
        runCalls(jdbc(), JDBC_NAME);
    }

    @Test
    public void androidDaoRunsEveryCall() {
        runCalls(android("calls.db"), CURSOR_NAME);
    }

    @Test
    public void jdbcDaoGivesDefaultsOnBadStatementAndStaysUsable() throws Exception {
        DatabaseHelper helper = jdbc();
        helper.execSQL("CREATE TABLE item (id INTEGER PRIMARY KEY, name TEXT NOT NULL)");
        // An incomplete statement reports 0 instead of throwing.
        assertEquals(0, helper.execSQL("CREATE TABLE"));
        // A null name breaks NOT NULL, so the insert reports false.
        assertFalse(helper.insert(INSERT, new Object[] {1, null}));
        // On the JDBC dao a query on a missing table gives null.
        assertNull(helper.query("SELECT * FROM missing"));
        assertEquals(0, helper.getColumnCount("missing"));
        // the second row fails, so the first is rolled back and the database is not left locked
        assertNull(helper.batchUpdate(INSERT, Arrays.asList(new Object[] {5, "five"}, new Object[] {6, null})));
        assertTrue(helper.insert(INSERT, new Object[] {1, "one"}));
        // Only "one" comes back, so row 5 from the failed batch was not kept.
        assertEquals(Collections.singletonList("one"), helper.query("SELECT name FROM item", JDBC_NAME));
        // a row callback that fails (no column "name") leaves no open read to lock out the next write
        assertNull(helper.query("SELECT id FROM item", JDBC_NAME));
        assertTrue(helper.insert(INSERT, new Object[] {2, "two"}));
        // The overload that takes arguments behaves the same when its callback fails.
        assertNull(helper.query("SELECT id FROM item WHERE id > ?", new Object[] {0}, JDBC_NAME));
        assertTrue(helper.insert(INSERT, new Object[] {3, "three"}));

        System.clearProperty(ConnectionFactory.DATABASE_PROPERTY);
        // Clearing the property after the helper exists still makes this query fail, so the
        // location is read when the query runs, not when the helper is built.
        assertNull(helper.query("SELECT 1"));
    }

    @Test
    public void androidDaoGivesDefaultsOnBadStatementAndStaysUsable() {
        DatabaseHelper helper = android("bad.db");
        helper.execSQL("CREATE TABLE item (id INTEGER PRIMARY KEY, name TEXT NOT NULL)");
        assertEquals(0, helper.execSQL("CREATE TABLE"));
        // A missing table counts 0 columns here as well.
        assertEquals(0, helper.getColumnCount("missing"));
        // AndroidDaoImpl returns an empty list, not null, for a failed query
        assertEquals(Collections.emptyList(), helper.query("SELECT * FROM missing"));
        assertNull(helper.batchUpdate(INSERT, Arrays.asList(new Object[] {5, "five"}, new Object[] {6, null})));
        // a failed write rolls back its transaction, so later writes still land
        assertFalse(helper.insert(INSERT, new Object[] {1, null}));
        assertTrue(helper.insert(INSERT, new Object[] {1, "one"}));
        // Only "one" is present, so row 5 of the failed batch was discarded on this dao too.
        assertEquals(Collections.singletonList("one"), helper.query("SELECT name FROM item", CURSOR_NAME));
    }
}
