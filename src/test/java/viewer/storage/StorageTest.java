/*
 * Tests the generic row storage behind DatabaseHolder.database and the project, category and
 * key-binding tables built on it. Each test starts from the same four projects, which the
 * assertions expect to get ids 1 to 4 in insertion order. Where maps pass values that are matched
 * as LIKE patterns, while the keys field_asc, field_desc, field_limit and field_offset set
 * ordering and paging instead of filtering.
 */
package viewer.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lanmetec.scratchviewer.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCloseGuard;

import android.view.KeyEvent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import data.access.DatabaseHolder;

@RunWith(RobolectricTestRunner.class)
public class StorageTest {
    @Before
    public void newProcess() {
        // Static state outlives a single test in the same process, so it is reset here before each
        // test.
        MainActivity.appContext = RuntimeEnvironment.getApplication();
        DatabaseHolder.database = null;
        // keyBindingsSettings expects these two values to survive a failed load, so they must be
        // set fresh each time.
        KeyBindings.mdp1KeyCode = 57;
        KeyBindings.mdp2KeyCode = 113;
        // "2_0" holds an underscore and "alpha" differs from "Alpha" only in case, so wildcard and
        // case handling can be told apart.
        for (String[] project : new String[][] {{"100", "Alpha"}, {"2_0", "beta's"}, {"300", "Gamma"}, {"250", "alpha"}}) {
            ProjectTable.insertProject(project[0], project[1]);
        }
    }

    /**
     * Takes alternating keys and values; a later duplicate key overwrites an earlier one, and an
     * odd count throws when reading past the end.
     */
    static HashMap<String, String> map(String... keysAndValues) {
        HashMap<String, String> map = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) map.put(keysAndValues[i], keysAndValues[i + 1]);
        return map;
    }

    /**
     * Returns the given column from each matching row, in the order queryRows yields them.
     */
    static List<String> query(String column, String... where) {
        List<String> values = new ArrayList<>();
        for (HashMap<String, String> row : DatabaseHolder.database.queryRows("id_project", map(where), ProjectTable.projectColumns())) {
            values.add(row.get(column));
        }
        return values;
    }

    @Test
    public void queryRowsMatchesWithLike() {
        // A pattern without wildcards still matches both "Alpha" and "alpha", so matching ignores
        // case.
        assertEquals(Arrays.asList("Alpha", "alpha"), query("deskripsi", "deskripsi", "ALPHA"));
        // "_" matches any one character, so 100 and 300 match but 250 and 2_0 do not.
        assertEquals(Arrays.asList("100", "300"), query("id_project", "id_project", "_00"));
        assertEquals(Arrays.asList("2_0", "250"), query("id_project", "id_project", "2%"));
        // The quote in the value must reach the query intact to match.
        assertEquals(Arrays.asList("2_0"), query("id_project", "deskripsi", "beta's"));
        // Several keys must all match: only id 4 is both like "alpha" and starts with 2.
        assertEquals(Arrays.asList("250"), query("id_project", "deskripsi", "alpha", "id_project", "2%"));
        // An unknown where key is ignored, so every row comes back.
        assertEquals(Arrays.asList("1", "2", "3", "4"), query("id", "no_such_column", "x"));
        // Fails if any cursor opened by these queries was left unclosed.
        for (Throwable unclosed : ShadowCloseGuard.getErrors()) {
            assertFalse(String.valueOf(unclosed.getMessage()).contains("Cursor"));
        }
    }

    @Test
    public void queryRowsOrdersLimitsAndOffsets() {
        assertEquals(Arrays.asList("4", "3", "2", "1"), query("id", "field_desc", "id"));
        // Sorting is case-sensitive: upper-case names come before lower-case ones.
        assertEquals(Arrays.asList("Alpha", "Gamma", "alpha", "beta's"), query("deskripsi", "field_asc", "deskripsi"));
        // The result equals the deskripsi order above, so favorite and kategori do not separate
        // these rows.
        assertEquals(Arrays.asList("1", "3", "4", "2"), query("id", "field_asc", "favorite", "field_asc1", "kategori",
                "field_asc2", "favorite", "field_asc3", "kategori", "field_asc4", "deskripsi", "field_desc", "id"));
        ProjectTable.updateProject("300", "", "yes");
        // "no" sorts before "yes", so project 300 goes last, and the rest fall back to descending
        // id: 4, 2, 1.
        assertEquals(Arrays.asList("4", "2", "1", "3"), query("id", "field_asc", "favorite", "field_desc", "id"));
        // Descending ids 4, 3, 2, 1 with offset 1 skip id 4, and limit 2 keeps 3 and 2.
        assertEquals(Arrays.asList("3", "2"), query("id", "field_desc", "id", "field_limit", "2", "field_offset", "1"));
    }

    @Test
    public void insertKeepsQuotesAndSkipsEmptyValues() {
        // Both the empty string and null are expected to be left out of the insert, so those
        // columns come back null.
        assertTrue(DatabaseHolder.database.insertRow("id_project", map("id_project", "5", "deskripsi", "", "favorite", null,
                "kategori", "it's"), ProjectTable.projectColumns()));
        HashMap<String, String> row = DatabaseHolder.database.queryRows("id_project", map("id_project", "5"), ProjectTable.projectColumns()).get(0);
        assertEquals(map("id", "5", "id_project", "5", "deskripsi", null, "favorite", null, "kategori", "it's"), row);
    }

    @Test
    public void updateAndDeleteMatchEveryWhereKey() {
        List<String> columns = ProjectTable.projectColumns();
        // "alpha" also matches row 100's "Alpha", but the id_project key narrows the update to row
        // 4; the empty deskripsi is not written.
        assertTrue(DatabaseHolder.database.updateRow("id_project", map("deskripsi", "", "favorite", "yes"),
                map("deskripsi", "alpha", "id_project", "250"), columns));
        assertEquals(Arrays.asList("no", "no", "no", "yes"), query("favorite", "field_asc", "id"));
        assertEquals(Arrays.asList("alpha"), query("deskripsi", "id_project", "250"));
        // A null where map updates every row.
        assertTrue(DatabaseHolder.database.updateRow("id_project", map("kategori", "Music"), null, columns));
        assertEquals(Arrays.asList("Music", "Music", "Music", "Music"), query("kategori", "field_asc", "id"));
        assertFalse(DatabaseHolder.database.deleteRow("id_project", map("unknown", "1"), columns));
        assertTrue(DatabaseHolder.database.deleteRow("id_project", map("id_project", "2_0", "deskripsi", "nothing"), columns));
        assertTrue(DatabaseHolder.database.deleteRow("id_project", map("id_project", "2_0", "deskripsi", "beta's"), columns));
        assertEquals(Arrays.asList("1", "3", "4"), query("id", "field_asc", "id"));
        assertTrue(DatabaseHolder.database.deleteRow("id_project", null, columns));
        assertEquals(0, ProjectTable.listProjects().size());
    }

    @Test
    public void upgradeDropsAndRebuildsTheTablesEmpty() {
        KeyBindings.saveSetting("mdp1", "30");
        CategoryTable.insertCategory("Game");
        DatabaseHolder.database.close();
        // Reopening at this version is expected to rebuild all tables empty, dropping the setting
        // and category saved above.
        DatabaseHolder.database = new DatabaseHelper("scrvwr", MainActivity.appContext, 4);
        assertEquals(0, ProjectTable.listProjects().size());
        assertFalse(KeyBindings.hasSetting("mdp1"));
        assertFalse(CategoryTable.hasCategory("Game"));
        ProjectTable.insertProject("1", "again");
        // The new row gets id 1 again, showing the id sequence restarted with the rebuilt table.
        assertEquals(Arrays.asList("1"), query("id", "id_project", "1"));
    }

    @Test
    public void projectAndCategoryTables() {
        ProjectTable.updateProject("100", "", "yes");
        ProjectTable.updateProject("300", "Changed", "yes");
        ProjectTable.insertProjectWithCategory("400", "Other", "Music");
        // Projects list by descending id: 400 is id 5 and 100 is id 1.
        assertEquals(Arrays.asList("400", "250", "300", "2_0", "100"), projectIds(ProjectTable.listProjects()));
        assertEquals(Arrays.asList("300", "100"), projectIds(ProjectTable.listFavoriteProjects()));
        // The empty description leaves "Alpha" in place, and row 300 carries kategori "Game"
        // although no call here sets it.
        assertEquals(Arrays.asList("Alpha", "Changed", "Game", "Music"),
                Arrays.asList(query("deskripsi", "id_project", "100").get(0), query("deskripsi", "id_project", "300").get(0),
                        query("kategori", "id_project", "300").get(0), query("kategori", "id_project", "400").get(0)));
        // Giving a project a category does not add it to the category table, and the lookup
        // afterwards ignores case.
        assertFalse(CategoryTable.hasCategory("game"));
        CategoryTable.insertCategory("Game");
        assertTrue(CategoryTable.hasCategory("gAME"));
    }

    static List<String> projectIds(List<HashMap<String, String>> rows) {
        List<String> ids = new ArrayList<>();
        for (HashMap<String, String> row : rows) ids.add(row.get("id_project"));
        return ids;
    }

    @Test
    public void keyBindingsSettings() {
        // An unset key reads as an empty string rather than null.
        assertFalse(KeyBindings.hasSetting("mdp1"));
        assertEquals("", KeyBindings.getSetting("mdp1"));
        KeyBindings.upsertSetting("mdp1", "30");
        KeyBindings.upsertSetting("mdp1", "31");
        assertTrue(KeyBindings.hasSetting("mdp1"));
        // Two upserts of the same key leave a single row holding the latest value.
        assertEquals(1, DatabaseHolder.database.queryRows("data_setting", null, KeyBindings.settingColumns()).size());
        assertEquals("31", KeyBindings.getSetting("mdp1"));
        KeyBindings.upsertSetting("mdp1", "x");
        KeyBindings.upsertSetting("mdp2", "40");
        // With mdp1 not a number, loading leaves both codes at their newProcess values, even
        // mdp2's valid "40".
        KeyBindings.loadKeyCodes();
        assertEquals(57, KeyBindings.mdp1KeyCode);
        assertEquals(113, KeyBindings.mdp2KeyCode);
        assertEquals(KeyEvent.keyCodeToString(57), KeyBindings.mdp1KeyName);
    }
}
