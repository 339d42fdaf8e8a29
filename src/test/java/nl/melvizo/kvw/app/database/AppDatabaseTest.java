/*
 * Checks that AppDatabase builds the full schema of 18 kvw tables on a fresh database. It also
 * checks that a database cut back by hand to version 1 or 2 upgrades to the same tables and
 * columns. open and close take and drop the shared OrmLite helper. close also forgets that helper,
 * so the next open builds a new one that runs the create or upgrade path again. schema maps each
 * table name to its sorted column names, so two databases can be compared with one equals call.
 */
package nl.melvizo.kvw.app.database;

import android.app.Application;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OpenHelperManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AppDatabaseTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void createsEveryTableAndUpgradesEachOlderVersionToTheSameSchema() {
        // The fresh schema is the baseline that each upgraded database must match exactly.
        Map<String, Set<String>> fresh = schema(open());
        assertEquals(18, fresh.size());
        assertTrue(fresh.get("kvw_like").contains("wallPhoto_externalId"));
        close();

        // Version 2 lacks likes and featured photos; version 1 also lacks challenges, friends and
        // the news category.
        String v2 = "DROP TABLE kvw_like; DROP TABLE kvw_featured_photos;"
                + " ALTER TABLE kvw_wall_photos DROP COLUMN like_id; ALTER TABLE kvw_wall_photos DROP COLUMN likes;"
                + " ALTER TABLE kvw_image DROP COLUMN featuredPhoto_id";
        // The version 1 downgrade runs every version 2 statement first, then removes what only
        // version 2 added.
        String v1 = v2 + "; DROP TABLE kvw_challenge; DROP TABLE kvw_challenge_participant;"
                + " DROP TABLE kvw_challenge_question; DROP TABLE kvw_friend; ALTER TABLE kvw_news DROP COLUMN category";
        // Indexed by version - 1, so version 1 uses v1.
        String[] downgrades = {v1, v2};
        for (int version = 1; version <= 2; version++) {
            SQLiteDatabase db = open();
            // execSQL runs a single statement, so the script is split on ';'; the leading spaces
            // left by the split do no harm.
            for (String sql : downgrades[version - 1].split(";")) {
                db.execSQL(sql);
            }
            // Marking the file as the older version makes the next open call the helper's upgrade
            // from that version.
            db.setVersion(version);
            close();
            assertEquals("upgrade from " + version, fresh, schema(open()));
            close();
        }
    }

    private SQLiteDatabase open() {
        return OpenHelperManager.getHelper(app, AppDatabase.class).getWritableDatabase();
    }

    private void close() {
        OpenHelperManager.getHelper(app, AppDatabase.class).close();
        // Without this, getHelper would hand back the closed helper instead of opening the file
        // again.
        OpenHelperManager.setHelper(null);
    }

    private static Map<String, Set<String>> schema(SQLiteDatabase db) {
        Map<String, Set<String>> tables = new TreeMap<>();
        // The kvw prefix leaves out SQLite's and Android's own tables, such as android_metadata.
        Cursor names = db.rawQuery("SELECT name FROM sqlite_master WHERE type = 'table' AND name LIKE 'kvw%'", null);
        while (names.moveToNext()) {
            Set<String> columns = new TreeSet<>();
            // In the rows of table_info, column 1 is the column name.
            Cursor info = db.rawQuery("PRAGMA table_info(`" + names.getString(0) + "`)", null);
            while (info.moveToNext()) {
                columns.add(info.getString(1));
            }
            info.close();
            tables.put(names.getString(0), columns);
        }
        names.close();
        return tables;
    }
}
