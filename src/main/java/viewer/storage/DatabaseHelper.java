/*
 * Wraps one SQLite database and turns map-based requests into SQL text. Each call passes a table
 * name, a map from column name to value (or to column type, for table creation) and a list giving
 * column order. Only columns in that list whose map value is neither null nor empty take part, and
 * they appear in list order. Table and column names have single quotes stripped, and values have
 * them doubled. onCreate builds the three tables from the column lists kept in KeyBindings,
 * ProjectTable and CategoryTable, and onUpgrade drops and rebuilds them.
 */
package viewer.storage;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DatabaseHelper extends SQLiteOpenHelper {

    /**
     * The name and version go to SQLiteOpenHelper, which opens the file lazily and calls onCreate
     * or onUpgrade on the first getReadableDatabase or getWritableDatabase.
     */
    public DatabaseHelper(String dbName, Context context, int dbVersion) {
        super(context, dbName, null, dbVersion);
    }

    /**
     * Each table takes its column order from the same list its access class uses, so the created
     * column order matches the order used later for selects and inserts.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {

        String _tableName;
        HashMap<String, String> _tableKolom;
        List<String> _tableKolomOrder;

        _tableName = "data_setting";
        _tableKolom    = new HashMap<String, String>();

        _tableKolom.put("id", "INTEGER PRIMARY KEY AUTOINCREMENT ");
        _tableKolom.put("item", "TEXT");
        _tableKolom.put("value", "TEXT");

        _tableKolomOrder = KeyBindings.settingColumns();
        createTable(db, _tableName , _tableKolom, _tableKolomOrder);

        _tableName = "id_project";
        _tableKolom    = new HashMap<String, String>();

        _tableKolom.put("id", "INTEGER PRIMARY KEY AUTOINCREMENT ");
        _tableKolom.put("id_project", "TEXT");
        _tableKolom.put("deskripsi", "TEXT");
        _tableKolom.put("favorite", "TEXT");
        _tableKolom.put("kategori", "TEXT");

        _tableKolomOrder = ProjectTable.projectColumns();
        createTable(db, _tableName , _tableKolom, _tableKolomOrder);

        _tableName = "kategori";
        _tableKolom    = new HashMap<String, String>();

        _tableKolom.put("id", "INTEGER PRIMARY KEY AUTOINCREMENT ");
        _tableKolom.put("kategori", "TEXT");

        _tableKolomOrder = CategoryTable.categoryColumns();
        createTable(db, _tableName , _tableKolom, _tableKolomOrder);
    }

    /**
     * Builds CREATE TABLE IF NOT EXISTS from the map of column types; for kategori this gives
     * "CREATE TABLE IF NOT EXISTS kategori (id INTEGER PRIMARY KEY AUTOINCREMENT  , kategori
     * TEXT); ". Types go in as written, with no quoting. This overload runs on the SQLiteDatabase
     * passed in, which is what onCreate must use while the helper is still opening.
     */
    public final void createTable(SQLiteDatabase sqldb, String tableName, HashMap<String, String> column, List<String> columnOrder){

        String sqlQuery = "";

        tableName = tableName.replace("'", "");
        sqlQuery = "CREATE TABLE IF NOT EXISTS "+tableName+" (";

        String columnName = "";

        if (column!=null) {
            int nomer = 0;
            for (String str : columnOrder) {
                // A column that is in the order list but missing from the map is skipped, and the
                // first kept column is written without a leading comma.
                if (column.get(str) != null & !"".equals(column.get(str))) {

                    if (nomer == 0) {
                        columnName = str.replace("'", "");
                        sqlQuery += columnName + " " + column.get(str) + " ";
                    } else {
                        columnName = str.replace("'", "");
                        sqlQuery += " , " + columnName + " " + column.get(str);
                    }
                    nomer++;
                }
            }
            sqlQuery += "); ";
        }

        sqldb.execSQL(sqlQuery);
    }

    /**
     * Builds the same statement as the overload above, but runs it on this helper's own writable
     * database, so it suits adding a table once the database is open.
     */
    public void createTable(String tableName, HashMap<String, String> column, List<String> columnOrder){

        String sqlQuery = "";

        tableName = tableName.replace("'", "");
        sqlQuery = "CREATE TABLE IF NOT EXISTS "+tableName+" (";

        String columnName = "";

        if (column!=null) {
            int nomer = 0;
            for (String str : columnOrder) {
                if (column.get(str) != null & !"".equals(column.get(str))) {

                    if (nomer == 0) {
                        columnName = str.replace("'", "");
                        sqlQuery += columnName + " " + column.get(str) + " ";
                    } else {
                        columnName = str.replace("'", "");
                        sqlQuery += " , " + columnName + " " + column.get(str);
                    }
                    nomer++;
                }
            }
            sqlQuery += "); ";
        }

        SQLiteDatabase sqldb = this.getWritableDatabase();
        sqldb.execSQL(sqlQuery);
    }

    /**
     * Values have single quotes doubled, so "it's" becomes 'it''s'. WHERE conditions follow
     * columnOrder and are joined with AND. A null where map updates every row. Returns true whenever
     * execSQL does not throw, even if no row matched. Returns false when column is null, since
     * nothing is run.
     */
    public boolean updateRow(String tableName, HashMap<String, String> column, HashMap<String, String> where, List<String> columnOrder){

        String sqlQuery = "";

        tableName = tableName.replace("'", "");
        sqlQuery = "UPDATE "+tableName+" SET  ";

        String columnName = "";

        boolean berhasil = false;

        if (column!=null) {
            int nomer = 0;
            for (String str : columnOrder) {
                // Only non-empty values are set, so an empty string leaves that column as it was
                // instead of blanking it.
                if (column.get(str) != null & !"".equals(column.get(str))) {

                    if (nomer == 0) {
                        columnName = str.replace("'", "");
                        sqlQuery += columnName + "='" + column.get(str).replace("'", "''")+"' ";
                    } else {
                        columnName = str.replace("'", "");
                        sqlQuery += " , " + columnName +" ='"+ column.get(str).replace("'", "''")+"' ";
                    }
                    nomer++;
                }

            }

            if(where!=null){
                sqlQuery += " WHERE ";
                nomer = 0;
                // WHERE keys are looked up through columnOrder, so a key not in the list is
                // ignored; if no key remains, the statement ends in "WHERE ;", execSQL throws and
                // false is returned.
                for (String str : columnOrder) {
                    if (where.get(str) != null & !"".equals(where.get(str))) {
                        if (nomer == 0) {
                            columnName = str.replace("'", "");
                            sqlQuery += columnName + "='" + where.get(str).replace("'", "''") + "' ";
                        } else {
                            columnName = str.replace("'", "");
                            sqlQuery += " AND " + columnName + " ='" + where.get(str).replace("'", "''") + "' ";
                        }
                        nomer++;
                    }
                }

            }else
                sqlQuery += " WHERE 1 ";


            sqlQuery += "; ";

            // SQLiteException is swallowed, so the boolean is the only sign of failure.
            try {
                SQLiteDatabase sqldb = this.getWritableDatabase();
                sqldb.execSQL(sqlQuery);
                berhasil = true;
            }catch(SQLiteException e){

            }
        }

        return berhasil;
    }

    /**
     * Deletes rows that equal every non-empty entry of the map; for example id_project=42 gives
     * "DELETE FROM  id_project  WHERE (id_project = '42'  ); ". A null map removes all rows of the
     * table.
     */
    public boolean deleteRow(String tableName, HashMap<String, String> column, List<String> columnOrder){

        String sqlQuery = "";

        tableName = tableName.replace("'", "");
        sqlQuery = "DELETE FROM  "+tableName+"  WHERE (";

        String columnName = "";

        boolean berhasil = false;

        // A non-null map with no usable entries leaves "WHERE ()", which SQLite rejects, so the
        // method returns false rather than deleting every row.
        if (column!=null) {
            int nomer = 0;
            for (String str : columnOrder) {

                if (column.get(str) != null & !"".equals(column.get(str))) {

                    if (nomer != 0) {
                        sqlQuery += " AND ";
                    }

                    columnName = str.replace("'", "");
                    sqlQuery += columnName + " = '" + column.get(str).replace("'", "''") + "'  ";

                    nomer++;
                }
            }

            sqlQuery += "); ";

        }else
            sqlQuery = "DELETE FROM  "+tableName;

        try {
            SQLiteDatabase sqldb = this.getWritableDatabase();
            sqldb.execSQL(sqlQuery);
            berhasil = true;
        }catch(SQLiteException e){

        }

        return berhasil;
    }

    /**
     * Reads rows as maps keyed by result column name, each value taken as a string from
     * Cursor.getString. The where map mixes conditions with control keys: field_asc and field_asc1
     * to field_asc4 sort ascending, field_desc sorts descending, and field_limit and field_offset
     * page the result.
     */
    public ArrayList<HashMap<String, String>> queryRows(String tableName, HashMap<String, String> where, List<String> columnOrder){

        String sqlQuery;
        String selectColumns = "";
        String firstColumn = "";
        String columnName = "";

        int nomer = 0;
        // The selected columns are the whole order list; the first one is kept for the default
        // sort used when where is null.
        for (String str : columnOrder) {

            if (nomer == 0) {
                selectColumns = str.replace("'", "");
                firstColumn = str.replace("'", "");
            } else {
                selectColumns += "," + str.replace("'", "");
            }

            nomer++;
        }

        sqlQuery = "SELECT "+selectColumns+" FROM  "+tableName.replace("'", "")+" ";

        if (where!=null) {
            String whereClause = "  WHERE (";

            nomer = 0;
            for (String str : columnOrder) {

                // Conditions use LIKE, so matching ignores ASCII case and % or _ in a value act as
                // wildcards. The control key names are skipped here, so they never become
                // conditions even if they appear in columnOrder.
                if ((where.get(str) != null & !"".equals(where.get(str))) & !"field_limit".equals(str) & !"field_asc".equals(str) & !"field_asc1".equals(str)  & !"field_asc2".equals(str) & !"field_asc3".equals(str) & !"field_asc4".equals(str)  & !"field_desc".equals(str) & !"field_offset".equals(str)) {

                    if (nomer != 0) {
                        whereClause += " AND ";
                    }

                    columnName = str.replace("'", "");
                    whereClause += columnName + " like '" + where.get(str).replace("'", "''") + "' ";


                    nomer++;
                }
            }

            whereClause += ") ";

            // an empty condition list is left out of the query
            if(!whereClause.contains(" () ")) {
                sqlQuery += whereClause;
            }

            // field_asc1 to field_asc4 are read only once field_asc is set, so on their own they
            // add nothing.
            if (where.get("field_asc") != null & !"".equals(where.get("field_asc"))) {
                sqlQuery += " ORDER BY "+where.get("field_asc")+ " ASC ";

                if (where.get("field_asc1") != null & !"".equals(where.get("field_asc1")))
                    sqlQuery += " , "+where.get("field_asc1")+ " ASC ";

                if (where.get("field_asc2") != null & !"".equals(where.get("field_asc2")))
                    sqlQuery += " , "+where.get("field_asc2")+ " ASC ";

                if (where.get("field_asc3") != null & !"".equals(where.get("field_asc3")))
                    sqlQuery += " , "+where.get("field_asc3")+ " ASC ";

                if (where.get("field_asc4") != null & !"".equals(where.get("field_asc4")))
                    sqlQuery += " , "+where.get("field_asc4")+ " ASC ";

            }

            // field_desc follows any ascending keys after a comma, or starts ORDER BY itself. For
            // listProjects, field_desc=id gives "SELECT id,id_project,deskripsi,favorite,kategori
            // FROM  id_project  ORDER BY id DESC  ; ", with the empty WHERE dropped.
            if (where.get("field_desc") != null & !"".equals(where.get("field_desc"))) {
                if(where.get("field_asc") != null  & !"".equals(where.get("field_asc")) )
                    sqlQuery += " , "+where.get("field_desc")+ " DESC ";
                else
                    sqlQuery += " ORDER BY "+where.get("field_desc")+ " DESC ";
            }

            if (where.get("field_limit") != null & !"".equals(where.get("field_limit")))
                sqlQuery += " LIMIT "+where.get("field_limit");

            if (where.get("field_offset") != null & !"".equals(where.get("field_offset")))
                sqlQuery += " OFFSET "+where.get("field_offset");



            sqlQuery += " ; ";

        }else {
            // With no where map the query takes every column with * and sorts by the first listed
            // column; an empty where map instead gives no WHERE and no ORDER BY.
            sqlQuery = "SELECT * FROM  "+tableName.replace("'", "")+" ";

            sqlQuery += " ORDER BY "+firstColumn+ " ASC ";

            sqlQuery += " ; ";

        }

        ArrayList<HashMap<String,String>> record = new ArrayList<HashMap<String,String>>();

        // Any exception is printed and the rows read so far are returned, so a failed query looks
        // like an empty result.
        try{
            SQLiteDatabase db = this.getReadableDatabase();
            Cursor cursor = db.rawQuery( sqlQuery, null);

            while (cursor.moveToNext()) {
                HashMap<String, String> rowData = new HashMap<String, String>();
                int n=0;

                for (String str : cursor.getColumnNames()) {
                    rowData.put(cursor.getColumnName(n), cursor.getString(n));

                    n++;
                }

                record.add(rowData);
            }
            cursor.close();

        } catch (Exception e) {
            e.printStackTrace();
        }

        return record;
    }

    /**
     * As in update and delete, single quotes in values are doubled, so "it's" is stored as "it's".
     * An absent id lets AUTOINCREMENT assign it. For example,
     * item=mdp1, value=57 gives "INSERT INTO  data_setting (`item`,`value`) VALUES('mdp1','57') ".
     */
    public boolean insertRow(String tableName, HashMap<String, String> column, List<String> columnOrder){

        String sqlQuery = "";
        String sqlKolomQuery = "";
        String sqlValueQuery = "";

        tableName = tableName.replace("'", "");
        sqlQuery = "INSERT INTO  "+tableName;

        String columnName = "";

        boolean berhasil = false;

        // A null map skips execution, and a map with no non-empty values builds malformed SQL that
        // fails; either way false is returned.
        if (column!=null) {
            int nomer = 0;
            for (String str : columnOrder) {


                if (column.get(str) != null & !"".equals(column.get(str))) {

                    if (nomer == 0) {
                        columnName = str.replace("'", "");
                        // Column names are wrapped in backticks, which SQLite accepts as
                        // identifier quotes.
                        sqlKolomQuery = " (`" + columnName;
                        sqlValueQuery = " VALUES('" + column.get(str).replace("'", "''");
                    } else {
                        columnName = str.replace("'", "");
                        sqlKolomQuery += "`,`" + columnName;
                        sqlValueQuery += "','" + column.get(str).replace("'", "''");
                    }
                    nomer++;
                }
            }
            sqlKolomQuery += "`) ";
            sqlValueQuery += "') ";

            sqlQuery += sqlKolomQuery+sqlValueQuery;

            try {
                SQLiteDatabase sqldb = this.getWritableDatabase();
                sqldb.execSQL(sqlQuery);
                berhasil = true;
            }catch(SQLiteException e){

            }
        }

        return berhasil;
    }


    /**
     * Runs when the version given to the constructor is higher than the stored one; all three
     * tables are dropped with their rows, and onCreate rebuilds them empty.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        if (newVersion > oldVersion) {

            String query = "DROP TABLE IF EXISTS ";

            query += "id_project";

            db.execSQL(query);

            query = "DROP TABLE IF EXISTS ";

            query += "data_setting";

            db.execSQL(query);

            query = "DROP TABLE IF EXISTS ";

            query += "kategori";

            db.execSQL(query);
        }

        // onCreate runs even outside the version check; IF NOT EXISTS keeps it from failing on
        // tables that are still present.
        this.onCreate(db);

    }
}
