package data.access;

import com.lanmetec.scratchviewer.MainActivity;
import com.lanmetec.scratchviewer.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

import viewer.storage.CategoryTable;
import viewer.storage.DatabaseHelper;
import viewer.storage.ProjectTable;

/**
 * Holds the one DatabaseHelper that the screens and the table classes share.
 */
public class DatabaseHolder {
    public static DatabaseHelper database;

    /**
     * Like the load-10 and load-100 menu items, for the 500 examples bundled as a raw resource
     * (id, tab, title a line): the category first, then each id not yet stored.
     */
    public static void loadMany() {
        if(!CategoryTable.hasCategory("Game")) {
            CategoryTable.insertCategory("Game");
        }
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                MainActivity.appContext.getResources().openRawResource(R.raw.example_projects_500), "UTF-8"))) {
            for (String line; (line = reader.readLine()) != null; ) {
                String[] project = line.split("\t", 2);
                if(!ProjectTable.hasProject(project[0])) {
                    ProjectTable.insertProjectWithCategory(project[0], project[1], "Game");
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
