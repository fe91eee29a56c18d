/*
 * Keeps the list of category names in the kategori table through the shared DatabaseHelper in
 * DatabaseHolder, creating that helper on first use. Both the lookup and the insert build a
 * one-entry map keyed by column name and pass it to the helper with the id,kategori column order.
 */
package viewer.storage;

import com.lanmetec.scratchviewer.MainActivity;

import data.access.DatabaseHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CategoryTable {
    public static boolean hasCategory(String kategori){
        boolean b_hasCategory = false;

        String tableName;
        HashMap<String, String> column;
        List<String> columnOrder;

        if(DatabaseHolder.database==null)
            DatabaseHolder.database = new DatabaseHelper("scrvwr", MainActivity.appContext,3);

        tableName = "kategori";

        column = new HashMap<String, String>();

        column.put("kategori", kategori);
        columnOrder = categoryColumns();

        // The helper matches with LIKE, so this check ignores ASCII case and treats % or _ in the
        // name as wildcards.
        ArrayList<HashMap<String, String>> records = DatabaseHolder.database.queryRows(tableName, column, columnOrder);

        if(records.size()>0)
            b_hasCategory = true;

        return b_hasCategory;
    }

    public static void insertCategory(String kategori) {
        String tableName;
        HashMap<String, String> column;
        List<String> columnOrder;

        tableName = "kategori";

        column = new HashMap<String, String>();

        column.put("kategori", kategori);

        if(DatabaseHolder.database==null)
            DatabaseHolder.database = new DatabaseHelper("scrvwr", MainActivity.appContext,3);

        columnOrder = categoryColumns();

        // No duplicate check is made here; a null or empty name leaves no value to insert, so the
        // helper builds nothing usable and returns false.
        DatabaseHolder.database.insertRow(tableName, column, columnOrder);
    }

    public static List<String> categoryColumns(){
        List<String> columnOrder    = new ArrayList<String>();

        columnOrder.add("id");//0
        columnOrder.add("kategori");//1
        return columnOrder;
    }
}
