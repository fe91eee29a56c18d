/*
 * Reads and writes saved projects in the id_project table through the shared DatabaseHelper,
 * creating it on first use. Each method fills a map from column name to value, using field_desc as
 * an ordering key for listings, and passes it with the fixed column order id, id_project,
 * deskripsi, favorite, kategori. favorite holds the text yes or no, and both insert methods start
 * a project as no.
 */
package viewer.storage;

import com.lanmetec.scratchviewer.MainActivity;

import data.access.DatabaseHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

//Library untuk Database
//cek project local
public class ProjectTable {
    public static void insertProject(String idProject, String desc){
        String tableName;
        HashMap<String, String> column;
        List<String> columnOrder;

        if(DatabaseHolder.database==null)
            DatabaseHolder.database = new DatabaseHelper("scrvwr", MainActivity.appContext,3);
        tableName = "id_project";

        column = new HashMap<String, String>();

        column.put("id_project", idProject);
        column.put("deskripsi", desc);
        column.put("favorite","no");
        // Projects added this way go under the Game category; insertProjectWithCategory takes the
        // category as an argument instead.
        column.put("kategori","Game");

        columnOrder = projectColumns();

        // No duplicate check is made here; hasProject tells whether the id is already stored. A
        // null or empty description leaves deskripsi NULL.
        DatabaseHolder.database.insertRow(tableName, column, columnOrder);
    }

    public static void insertProjectWithCategory(String idProject, String desc, String kategori){
        String tableName;
        HashMap<String, String> column;
        List<String> columnOrder;

        if(DatabaseHolder.database==null)
            DatabaseHolder.database = new DatabaseHelper("scrvwr", MainActivity.appContext,3);
        tableName = "id_project";

        column = new HashMap<String, String>();

        column.put("id_project", idProject);
        column.put("deskripsi", desc);
        column.put("favorite","no");
        column.put("kategori",kategori);

        columnOrder = projectColumns();

        DatabaseHolder.database.insertRow(tableName, column, columnOrder);
    }

    public static boolean hasProject(String idProject){
        boolean b_hasProject = false;

        String tableName;
        HashMap<String, String> column;
        List<String> columnOrder;

        if(DatabaseHolder.database==null)
            DatabaseHolder.database = new DatabaseHelper("scrvwr", MainActivity.appContext,3);

        tableName = "id_project";

        column = new HashMap<String, String>();

        column.put("id_project", idProject);
        columnOrder = projectColumns();

        // The id is matched with LIKE, so % or _ inside it act as wildcards and ASCII case is
        // ignored.
        ArrayList<HashMap<String, String>> records = DatabaseHolder.database.queryRows(tableName, column, columnOrder);

        if(records.size()>0)
            b_hasProject = true;

        return b_hasProject;
    }

    public static ArrayList<HashMap<String, String>> listProjects(){
        String tableName;
        HashMap<String, String> column;
        List<String> columnOrder;

        if(DatabaseHolder.database==null)
            DatabaseHolder.database = new DatabaseHelper("scrvwr", MainActivity.appContext,3);

        tableName = "id_project";


        column = new HashMap<String, String>();

        // field_desc is a sort key, not a condition, so every project comes back with the highest
        // auto id first, which is the most recently inserted.
        column.put("field_desc","id");

        columnOrder = projectColumns();

        ArrayList<HashMap<String, String>> records = DatabaseHolder.database.queryRows(tableName, column, columnOrder);

        return records;
    }

    public static ArrayList<HashMap<String, String>> listFavoriteProjects(){
        String tableName;
        HashMap<String, String> column;
        List<String> columnOrder;

        if(DatabaseHolder.database==null)
            DatabaseHolder.database = new DatabaseHelper("scrvwr", MainActivity.appContext,3);

        tableName = "id_project";


        column = new HashMap<String, String>();

        // Only rows whose favorite matches yes are returned, newest first as in listProjects.
        column.put("favorite","yes");
        column.put("field_desc","id");

        columnOrder = projectColumns();

        ArrayList<HashMap<String, String>> records = DatabaseHolder.database.queryRows(tableName, column, columnOrder);

        return records;
    }

    /**
     * Sets the description and favorite flag of rows with this id_project; kategori is not in the
     * map, so it keeps its value. updateRow skips an empty desc or favorite, so passing "" leaves
     * that column unchanged, and an id with no row changes nothing.
     */
    public static void updateProject(String idProject, String desc, String favorite){
        String tableName;
        HashMap<String, String> column;
        HashMap<String, String> where;
        List<String> columnOrder;

        tableName = "id_project";

        where = new HashMap<String, String>();

        where.put("id_project", idProject);

        column = new HashMap<String, String>();

        column.put("id_project", idProject);
        column.put("deskripsi", desc);
        column.put("favorite", favorite);

        columnOrder = projectColumns();

        if(DatabaseHolder.database==null)
            DatabaseHolder.database = new DatabaseHelper("scrvwr", MainActivity.appContext,3);

        // The boolean result is not used, so the caller is not told when an update fails.
        DatabaseHolder.database.updateRow(tableName, column, where, columnOrder);
    }

    public static List<String> projectColumns(){
        List<String> columnOrder    = new ArrayList<String>();

        columnOrder.add("id");//0
        columnOrder.add("id_project");//1
        columnOrder.add("deskripsi");//2
        columnOrder.add("favorite");//3
        columnOrder.add("kategori");//4
        return columnOrder;
    }
}
