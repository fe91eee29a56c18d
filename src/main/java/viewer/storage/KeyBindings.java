/*
 * Stores key-value settings in the data_setting table and keeps the two modifier key bindings,
 * mdp1 and mdp2, in public static fields. The fields start as the left Alt and left Ctrl codes
 * with short names, and loadKeyCodes replaces them from stored settings read through getSetting.
 * Writes go through saveSetting, which always inserts, or upsertSetting, which updates an existing
 * item and inserts otherwise. Each method creates the shared DatabaseHelper when DatabaseHolder
 * has none.
 */
package viewer.storage;

import android.view.KeyEvent;

import com.lanmetec.scratchviewer.MainActivity;

import data.access.DatabaseHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 1. insert row data dan nilai
 * 2. query row data dan nilai
 */
public class KeyBindings {
    public static int mdp1KeyCode = KeyEvent.KEYCODE_ALT_LEFT;

    public static int mdp2KeyCode = KeyEvent.KEYCODE_CTRL_LEFT;

    public static String mdp1KeyName = "alt";

    public static String mdp2KeyName = "ctrl";

    /**
     * mdp1 is read first. If it is missing, getSetting returns "", Integer.valueOf throws, and
     * mdp2 is never read. If only mdp2 fails, the mdp1 code is still updated. Both names are then
     * refreshed from whatever codes are now set.
     */
    public static void loadKeyCodes() {
        try {
            mdp1KeyCode = Integer.valueOf(getSetting("mdp1"));
            mdp2KeyCode = Integer.valueOf(getSetting("mdp2"));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        // The names come from KeyEvent.keyCodeToString, so after loading they read like
        // KEYCODE_ALT_LEFT rather than the short default names.
        mdp1KeyName = KeyEvent.keyCodeToString(mdp1KeyCode);
        mdp2KeyName = KeyEvent.keyCodeToString(mdp2KeyCode);
    }

    /*2*/
    public static boolean hasSetting(String keyword){
        String tableName;
        HashMap<String, String> column;
        List<String> columnOrder;

        if(DatabaseHolder.database==null)
            DatabaseHolder.database = new DatabaseHelper("scrvwr", MainActivity.appContext,3);

        tableName = "data_setting";

        column = new HashMap<String, String>();

        column.put("item", keyword);

        columnOrder = KeyBindings.settingColumns();

        boolean b_hasSettings = false;
        // The item is matched with LIKE, so a key that differs only in ASCII case counts as
        // present.
        ArrayList<HashMap<String, String>> records = DatabaseHolder.database.queryRows(tableName, column, columnOrder);

        if(records.size()>0)
            b_hasSettings = true;

        return b_hasSettings;
    }

    /*2*/
    public static String getSetting(String keyword){
        String tableName;
        HashMap<String, String> column;
        List<String> columnOrder;

        if(DatabaseHolder.database==null)
            DatabaseHolder.database = new DatabaseHelper("scrvwr", MainActivity.appContext,3);

        tableName = "data_setting";

        column = new HashMap<String, String>();

        column.put("item", keyword);

        columnOrder = KeyBindings.settingColumns();

        ArrayList<HashMap<String, String>> records = DatabaseHolder.database.queryRows(tableName, column, columnOrder);

        String value = "";

        // Only the first matching row is used; when saveSetting has left duplicates, which row
        // comes first is up to SQLite, since no sort is requested. A row stored without a value
        // gives null rather than an empty string.
        if(records.size()>0){
            value = records.get(0).get("value");
        }

        return value;
    }

    /*1*/
    public static void saveSetting(String key, String value){
        String tableName;
        HashMap<String, String> column;
        List<String> columnOrder;

        if(DatabaseHolder.database==null)
            DatabaseHolder.database = new DatabaseHelper("scrvwr", MainActivity.appContext,3);

        tableName = "data_setting";

        column = new HashMap<String, String>();

        column.put("item", key);
        column.put("value", value);
        columnOrder = KeyBindings.settingColumns();

        // Always inserts a new row, even when the item already exists; an empty value is left out
        // of the insert, leaving that column NULL.
        DatabaseHolder.database.insertRow(tableName, column, columnOrder);
    }

    /*1*/
    public static void upsertSetting(String key, String value){
        String tableName;
        HashMap<String, String> column;
        HashMap<String, String> where;
        List<String> columnOrder;

        tableName = "data_setting";

        where = new HashMap<String, String>();

        where.put("item",key);

        column = new HashMap<String, String>();

        //diisi data yang baru

        column.put("item",key);
        column.put("value",value);

        columnOrder = KeyBindings.settingColumns();

        // hasSetting creates the helper if needed, so both branches below find it set. The update
        // rewrites every row whose item matches, and updateRow skips an empty value, keeping the
        // old one.
        if(hasSetting(key)){
            //update data
            if(DatabaseHolder.database==null)
                DatabaseHolder.database = new DatabaseHelper("scrvwr", MainActivity.appContext,3);
            DatabaseHolder.database.updateRow(tableName, column, where, columnOrder);
        }else{
            //insert data
            if(DatabaseHolder.database==null)
                DatabaseHolder.database = new DatabaseHelper("scrvwr", MainActivity.appContext,3);
            DatabaseHolder.database.insertRow(tableName, column, columnOrder);
        }
    }


    //Method-method List<String> Kolom-kolom pada tabel

    /*
    Table
    Buat Setting Key Maps
    3 kolom
    id,item,value
     */
    public static List<String> settingColumns(){
        List<String> columnOrder    = new ArrayList<String>();

        columnOrder.add("id");//0
        columnOrder.add("item");//1
        columnOrder.add("value");//2

        return columnOrder;
    }
}
