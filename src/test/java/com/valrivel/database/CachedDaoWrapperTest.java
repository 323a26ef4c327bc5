/*
 * Uses CachedDaoWrapper with a one-table helper defined here. The test creates the table, inserts
 * and then rewrites a row through createOrUpdate2, reads rows back with built queries, and drops
 * the table.
 */
package com.valrivel.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.DatabaseTable;
import com.valrivel.database.helper.CachedDaoWrapper;
import com.valrivel.database.helper.DatabaseHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

/**
 * The database layer as its caller uses it: its own DatabaseHelper subclass with one table, through CachedDaoWrapper.
 */
@RunWith(RobolectricTestRunner.class)
public class CachedDaoWrapperTest {
    @DatabaseTable(tableName = "note")
    public static class Note {
        /**
         * id = true makes id the primary key, which lets createOrUpdate2 rewrite row 1 instead of
         * adding a second row 1.
         */
        @DatabaseField(id = true)
        public int id;
        @DatabaseField
        public String text;

        /**
         * ORMLite needs this no-argument constructor to build rows it reads back.
         */
        public Note() {
        }

        Note(int id, String text) {
            this.id = id;
            this.text = text;
        }
    }

    public static class NoteDatabase extends DatabaseHelper {
        public NoteDatabase(Context context) {
            // Database file notes.db at schema version 1. With both hooks empty, the table exists
            // only once the test creates it.
            super(context, "notes.db", 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db, ConnectionSource connectionSource) {
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        }
    }

    @Test
    public void tableIsCreatedRowsStoredQueriedAndTheTableDropped() throws Exception {
        NoteDatabase database = new NoteDatabase(RuntimeEnvironment.getApplication());
        CachedDaoWrapper<Note> notes = new CachedDaoWrapper<>(database);
        notes.createTable(Note.class);
        // createOrUpdate2 answers 1 both when it inserts row 1 and, below, when it rewrites the
        // same id.
        assertEquals(1, notes.createOrUpdate2(Note.class, new Note(1, "hello")));
        // A second createTable on a table that already exists must not throw.
        notes.createTable(Note.class);
        assertEquals(1, notes.createOrUpdate2(Note.class, new Note(1, "hello again")));
        notes.createOrUpdate2(Note.class, new Note(2, "other"));
        // Two ids give two rows: the second write to id 1 replaced its text rather than adding a
        // row.
        assertEquals(2, database.getDao(Note.class).countOf());

        QueryBuilder builder = notes.createQueryBuilder(Note.class);
        builder.where().eq("id", 1);
        assertEquals("hello again", notes.queryOne(Note.class, builder).text);
        builder = notes.createQueryBuilder(Note.class);
        builder.where().eq("text", "missing");
        assertNull(notes.queryOne(Note.class, builder));

        notes.dropTable(Note.class);
        assertFalse(database.getDao(Note.class).isTableExists());
        // queryOne answers null both when no row matches and, after the drop, when the table is
        // gone, instead of throwing.
        assertNull(notes.queryOne(Note.class, notes.createQueryBuilder(Note.class)));
    }
}
