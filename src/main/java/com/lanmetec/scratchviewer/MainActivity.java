/*
 * Runs the app's main screen for a list of saved project ids. On creation it makes sure the shared
 * database has the project and settings tables and the two key-binding entries, loads a banner ad
 * and prepares a shared interstitial ad, wires the buttons, and copies the id and description from
 * an incoming link into the input fields. Rows come from ProjectTable into reloadList, which
 * builds a ProjectAdapter over them. The adapter's checkboxes write the single current selection
 * into selectedId, selectedProjectId, selectedDescription and selectedView, and the delete and
 * share buttons read those fields. Every play action here first stores the id in the static
 * PlayingActivity.projectId field and then calls startPlaying, and onResume rebuilds the list
 * whenever the screen comes back.
 */
package com.lanmetec.scratchviewer;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import viewer.storage.CategoryTable;
import viewer.storage.DatabaseHelper;
import viewer.storage.KeyBindings;
import viewer.storage.ProjectTable;
import data.access.DatabaseHolder;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;
import java.util.HashMap;

public class MainActivity extends AppCompatActivity {
    /**
     * Rows from the last reloadList query, one map per project, keyed by column name.
     * ProjectAdapter.getView reads the id, id_project, deskripsi and favorite keys from each map.
     */
    public ArrayList<HashMap<String, String>> projectList;
    public EditText projectIdEditText;
    public EditText descriptionEditText;
    public Button playButton;
    public Button deleteButton;
    public Button refreshButton;
    public Button saveButton;
    public Button shareButton;
    /**
     * Replaced by a new adapter on each reloadList that finds at least one row, so it never
     * outlives the list it was built for.
     */
    public ProjectAdapter projectAdapter;
    public ListView listView;
    public Switch newIdSwitch;
    public LinearLayout projectIdLayout;
    public LinearLayout descriptionLayout;
    public TextView infoTextView;
    /**
     * Row view of the item that is checked now, or null when nothing is selected. reloadList and
     * startPlaying whiten it and uncheck its box, and the row checkbox listener replaces it or
     * clears it.
     */
    public View selectedView;
    public CheckBox addCheckBox;
    public CheckBox favoriteCheckBox;
    public AdView adViewMain;
    public AdRequest bannerAdRequest;
    /**
     * Database row id of the selected project. The empty string means no selection, and the delete
     * and share handlers test for it before they act.
     */
    public String selectedId = "";
    /**
     * Project id and description of the selected row. The share button puts both into the text it
     * sends.
     */
    public String selectedProjectId = "";
    public String selectedDescription = "";
    /**
     * Number of row boxes counted as checked. Each check adds one and each uncheck takes one away,
     * and when the listener brings it to zero it empties every selection field.
     */
    public int selectedCount = 0;
    /**
     * Static, so one interstitial object outlives this activity instance. onCreate creates it only
     * when it is absent, and startPlaying asks for a load only when no ad is loaded.
     */
    public static InterstitialAd interstitialAd;
    /**
     * Built lazily by the first startPlaying and then reused for every later interstitial load.
     */
    public static AdRequest playAdRequest;

    /**
     * Application context kept statically so that handlers outside onCreate can build a
     * DatabaseHelper. onCreate sets it before any database use.
     */
    public static Context appContext;
    /**
     * Incremented at the end of each startPlaying that gets past the ad-load step. Because it is
     * static, the count survives a new activity instance within the same process.
     */
    public static int playCount;


    /**
     * The setup order matters. The tables and default settings come first because onResume and the
     * handlers read them. The layout must be set before any findViewById call. setNewIdMode(false)
     * runs last because it touches views that are found all through this method.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        

        appContext = this.getApplicationContext();
        // The helper is shared through DatabaseHolder, so a new one is built only when no earlier
        // screen or earlier run in this process has made one.
        if (DatabaseHolder.database == null) {
            DatabaseHolder.database = new DatabaseHelper("scrvwr", appContext, 3);
        }
        if (DatabaseHolder.database != null) {
            try {
                // Column name to SQL type map for the project table. The favorite column receives
                // the text yes or no from the star buttons in ProjectAdapter.
                HashMap<String, String> map = new HashMap<>();
                map.put("id", "INTEGER PRIMARY KEY AUTOINCREMENT ");
                map.put("id_project", "TEXT");
                map.put("deskripsi", "TEXT");
                map.put("favorite", "TEXT");
                map.put("kategori", "TEXT");
                // Any exception from createTable is swallowed without logging, so startup goes on
                // to the settings table and the layout.
                DatabaseHolder.database.createTable("id_project", map, ProjectTable.projectColumns());
            } catch (Exception e) {
            }
        }

        if (DatabaseHolder.database == null) {
            DatabaseHolder.database = new DatabaseHelper("scrvwr", appContext, 3);
        }
        if (DatabaseHolder.database != null) {
            try {
                // Item/value table for settings. KeyBindings reads and writes its rows, such as
                // the mdp1 and mdp2 entries checked just below.
                HashMap<String, String> map = new HashMap<>();
                map.put("id", "INTEGER PRIMARY KEY AUTOINCREMENT ");
                map.put("item", "TEXT");
                map.put("value", "TEXT");
                DatabaseHolder.database.createTable("data_setting", map, KeyBindings.settingColumns());
            } catch (Exception e) {
            }
        }

        // An absent entry is written with the current key code from KeyBindings, the default on a
        // first start. An existing entry is left alone.
        if(!KeyBindings.hasSetting("mdp1")){
            KeyBindings.saveSetting("mdp1",String.valueOf(KeyBindings.mdp1KeyCode));
        }
        if(!KeyBindings.hasSetting("mdp2")){
            KeyBindings.saveSetting("mdp2",String.valueOf(KeyBindings.mdp2KeyCode));
        }

        // The layout, toolbar and banner ad share one try. An exception in any of them skips the
        // rest of this block, but the view lookups further down still run.
        try {
            setContentView(R.layout.activity_main);

            Toolbar toolbar = findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);

            // load admob
            // Initialize the Mobile Ads SDK.

            MobileAds.initialize(this, new OnInitializationCompleteListener() {
                @Override
                public void onInitializationComplete(InitializationStatus initializationStatus) {
                }
            });

            adViewMain = findViewById(R.id.adView);
            // bannerAdRequest is an instance field, so each new activity object builds its own
            // request once and reuses it.
            if(bannerAdRequest == null){
                bannerAdRequest = new AdRequest.Builder().build();
            }
            adViewMain.loadAd(bannerAdRequest);

        }catch (Exception e){
            e.printStackTrace();
            Log.e("ScratchViewer", "onClick: " + e.toString());
        }

        if(interstitialAd == null){
            // The application context is used because the static field outlives this activity, and
            // the ad then holds no reference to it.
            interstitialAd = new InterstitialAd(getApplicationContext());
        }
        try {
            // The static instance can survive from an earlier onCreate, so this call may run on an
            // ad whose unit id is already set. Any exception it throws is logged, and setup goes
            // on.
            interstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        }catch (Exception e){
            e.printStackTrace();
            Log.e("ScratchViewer", "onClick: " + e.toString());
        }

        addCheckBox = findViewById(R.id.cbxTambah);
        favoriteCheckBox = findViewById(R.id.cbxFavorite);
        // Toggling the favorites box switches reloadList between the full project list and the
        // favorites-only query. It also clears any selection.
        favoriteCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                reloadList();
            }
        });

        playButton = findViewById(R.id.btnPlay);
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {
                    // process next step
                    if (validateInput()) {
                        // The typed id is played, not the selected row. It goes into the static
                        // field that PlayingActivity reads before the activity is started.
                        PlayingActivity.projectId = projectIdEditText.getText().toString();
                        startPlaying();
                    } else {
                        // A false result means the id field is blank. validateInput has already
                        // padded a blank description, so that case never reaches this branch.
                        Snackbar.make(v, "Please fill the id field!", Snackbar.LENGTH_SHORT).show();
                        projectIdEditText.setFocusable(true);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e("ScratchViewer", "onClick: " + e.toString());
                }

            }
        });

        projectIdEditText = findViewById(R.id.etProjectId);
        descriptionEditText = findViewById(R.id.etDeskripsi);

        listView = findViewById(R.id.listView);
        // A long press looks up a view with id cbx under the pressed view and checks it. The box's
        // own listener then updates the selection fields. Returning false leaves the event free
        // for other handlers.
        listView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                try {
                    CheckBox cb = v.findViewById(R.id.cbx);
                    cb.setChecked(true);
                    v.setBackgroundColor(Color.LTGRAY);
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e("ScratchViewer", "onClick: " + e.toString());
                }
                return false;
            }
        });

        deleteButton = findViewById(R.id.btnDelete);
        // The delete button stays hidden until reloadList finds at least one stored row.
        deleteButton.setVisibility(View.GONE);
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Deletion needs a selection. When selectedId is empty, the click does nothing
                    // and shows no message.
                    if(!"".equals(selectedId)) {

                        // delete from database
                        try {
                            String id = selectedId;
                            HashMap <String,String> values = new HashMap <>();
                            // The match value is the row's database id rather than its project id,
                            // so the delete targets the selected row.
                            values.put("id", id);

                            if (DatabaseHolder.database == null) {
                                // The same lazy helper creation as in onCreate, in case
                                // DatabaseHolder lost its helper while this screen was open.
                                DatabaseHolder.database = new DatabaseHelper("scrvwr", appContext, 3);
                            }
                            DatabaseHolder.database.deleteRow("id_project", values, ProjectTable.projectColumns());

                            // reloadList runs before the message and clears the selection, so the
                            // deleted row's id is not left behind in selectedId.
                            reloadList();
                                Snackbar.make(deleteButton, "Success - Delete ID Project", Snackbar.LENGTH_SHORT).show();

                        }catch (Exception e){
                            e.printStackTrace();
                            Log.e("ScratchViewer", "onClick: " + e.toString());
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e("ScratchViewer", "onClick: " + e.toString());
                }
            }
        });

        refreshButton = findViewById(R.id.btnRefresh);
        refreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reloadList();
            }
        });

        saveButton = findViewById(R.id.btnSave);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // process next step
                    if (validateInput()) {
                        // Saving goes through validateInput first, so the id is non-blank and a
                        // blank description has already been padded to three spaces when
                        // saveProject reads the fields.
                        saveProject();
                    } else {
                        Snackbar.make(v, "Please fill the id field!", Snackbar.LENGTH_SHORT).show();
                        projectIdEditText.setFocusable(true);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e("ScratchViewer", "onClick: " + e.toString());
                }
            }
        });

        shareButton = findViewById(R.id.btnShare);
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Sharing needs a selected row, because the message is built from
                    // selectedProjectId and selectedDescription.
                    if("".equals(selectedId)){
                        Snackbar.make(shareButton,"Please select Id Project!",Snackbar.LENGTH_SHORT).show();
                    }else {
                        Intent sendIntent = new Intent();
                        sendIntent.setAction(Intent.ACTION_SEND);
                        sendIntent.setType("text/plain");

                        sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Scratch Viewer");

                        // Uri.encode turns the description into query-safe text. For example, A &
                        // B becomes A%20%26%20B, so spaces and ampersands cannot split the
                        // parameters. The project id is appended unchanged.
                        sendIntent.putExtra(Intent.EXTRA_TEXT, "\nLet me recommend you interesting id project and this application\n\n" +
                                "https://share.example?id_prj=" +selectedProjectId + "&desc=" + Uri.encode(selectedDescription) +"\n\n");
                        // createChooser lets the user pick the receiving app each time instead of
                        // using a default handler.
                        startActivity(Intent.createChooser(sendIntent, "choose one"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // A link in the same shape as the shared one can open this screen carrying id_prj and desc
        // query parameters.
        Uri uriData = getIntent().getData();
        // getQueryParameter throws on an opaque URI, so the isHierarchical check keeps such data
        // from reaching it. getQueryParameter also decodes the percent escapes that Uri.encode
        // added.
        if(uriData != null && uriData.isHierarchical()) {
            String projectId = uriData.getQueryParameter("id_prj");
            String desc = uriData.getQueryParameter("desc");

            if(projectId != null){
                // Only non-empty values are copied, so a link without an id leaves the field as it
                // was. The filled fields stay hidden until the new-id switch is turned on, because
                // setNewIdMode(false) runs later in this method.
                if(!"".equals(projectId)){
                    projectIdEditText.setText(projectId);
                }
            }

            if(desc!=null){
                if(!"".equals(desc)){
                    descriptionEditText.setText(desc);
                }
            }

        }

        newIdSwitch = findViewById(R.id.switchNewID);
        infoTextView = findViewById(R.id.tvInfo);
        descriptionLayout = findViewById(R.id.linearlayoutDeskripsi);
        projectIdLayout = findViewById(R.id.linearlayoutProjectID);

        // The switch is the only control that shows the input area. Its checked state is passed
        // straight to setNewIdMode.
        newIdSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                setNewIdMode(b);
            }
        });

        // The screen always starts in list mode with the inputs hidden, whatever the switch's
        // initial checked state.
        setNewIdMode(false);
    }

    /**
     * Returns true only when the id field holds something other than whitespace. A blank
     * description is not an error: the field is set to three spaces so that the text saved
     * afterwards is not empty. For example, id 123 with an empty description returns true and
     * leaves three spaces in the field, and an id of two spaces returns false. An exception while
     * reading leaves valid false.
     */
    public final boolean validateInput(){
        boolean valid = false;

        try {
            String projectId = projectIdEditText.getText().toString();
            String description = descriptionEditText.getText().toString();
            if("".equals(projectId.trim())){
                return false;
            }else if("".equals(description.trim())) {
                descriptionEditText.setText("   ");

                valid = true;
            }else {
                valid = true;
            }

        }catch (Exception e){
            e.printStackTrace();
        }

        return valid;
    }

    /**
     * Callers must set PlayingActivity.projectId first. This method saves the typed project if the
     * add box is checked, opens PlayingActivity, clears the selection, and then makes sure an
     * interstitial load is under way. The save runs before the activity starts, and saveProject
     * itself calls reloadList.
     */
    public final void startPlaying(){

        try {
            // This reads the add box and the typed fields even when the play came from tapping a
            // list row, so a checked box saves whatever is typed at that moment.
            if (addCheckBox.isChecked()) {
                saveProject();
            }
            Intent i = new Intent(getApplicationContext(), PlayingActivity.class);
            startActivity(i);
            // Only selectedId is reset here. Unchecking the old row's box fires its listener,
            // which lowers selectedCount and, at zero, empties the other selection fields and sets
            // selectedView to null.
            selectedId = "";
            if(selectedView != null){
                selectedView.setBackgroundColor(Color.WHITE);
                CheckBox cb = selectedView.findViewById(R.id.cbx);
                cb.setChecked(false);
            }

            if(playAdRequest == null){
                playAdRequest = new AdRequest.Builder().build();
            }

            // A load is requested only when no ad is ready, so an ad that has already loaded is
            // kept rather than fetched again.
            if(!interstitialAd.isLoaded()){
                interstitialAd.loadAd(playAdRequest);
            }
            playCount++;
        }catch (Exception e){
            e.printStackTrace();
            Log.e("ScratchViewer", "onClick: " + e.toString());
        }
    }

    /**
     * Switches the screen between two layouts. True shows the id and description inputs together
     * with the play, save and add-on-play controls and hides the info text. False does the
     * reverse. The list and its delete, refresh and share buttons are not changed.
     */
    public final void setNewIdMode(boolean mode){
        if(mode){
            infoTextView.setVisibility(View.GONE);
            descriptionLayout.setVisibility(View.VISIBLE);
            projectIdLayout.setVisibility(View.VISIBLE);
            playButton.setVisibility(View.VISIBLE);
            saveButton.setVisibility(View.VISIBLE);
            addCheckBox.setVisibility(View.VISIBLE);
        }else{
            infoTextView.setVisibility(View.VISIBLE);
            descriptionLayout.setVisibility(View.GONE);
            projectIdLayout.setVisibility(View.GONE);
            playButton.setVisibility(View.GONE);
            saveButton.setVisibility(View.GONE);
            addCheckBox.setVisibility(View.GONE);
        }
    }

    // load from db and listing, update the ui
    public final void reloadList(){
        // The selection is cleared first because the old row views are about to be thrown away.
        // Unchecking the old box also fires its listener, which lowers selectedCount.
        try {

            selectedId = "";
            selectedDescription = "";
            selectedProjectId = "";

            if(selectedView != null){
                selectedView.setBackgroundColor(Color.WHITE);
                CheckBox cb = selectedView.findViewById(R.id.cbx);
                cb.setChecked(false);
            }

            // The old adapter is detached before the query, so a null result or an exception
            // leaves an empty list rather than stale rows.
            listView.setAdapter(null);
            listView.refreshDrawableState();

            if(favoriteCheckBox.isChecked()){
                projectList = ProjectTable.listFavoriteProjects();
            }else {
                projectList = ProjectTable.listProjects();
            }
            // A null result returns early and leaves the delete button as it was.
            if (projectList == null) return;
            try {
                // An empty result builds no adapter and hides the delete button, so there is
                // nothing to delete from.
                if (projectList.size() > 0) {
                    projectAdapter = new ProjectAdapter(getApplicationContext(), projectList);
                    listView.setAdapter(projectAdapter);
                    deleteButton.setVisibility(View.VISIBLE);
                } else {
                    deleteButton.setVisibility(View.GONE);
                }

            } catch (Exception e) {
                e.printStackTrace();
                Log.e("ScratchViewer", "onClick: " + e.toString());
            }

        }catch (Exception e){
            e.printStackTrace();
            Log.e("ScratchViewer", "onClick: " + e.toString());
        }
    }

    // save to database
    public final void saveProject(){
        // Inserts the typed id and description when the id text is non-empty and not stored yet. A
        // duplicate id only refreshes the list and shows a failure message, and the typed text is
        // kept so it can be edited.
        try {
            String id = projectIdEditText.getText().toString();
            String desc = descriptionEditText.getText().toString();
            if(!"".equals(id)) {

                // put to database
                if(!ProjectTable.hasProject(id)) {
                    ProjectTable.insertProject(id,desc);

                    // The list is rebuilt before the message so the new row shows at once. The
                    // fields are cleared only after a successful insert.
                    reloadList();
                    Snackbar.make(listView, "Succes - add new ID Project", Snackbar.LENGTH_SHORT).show();

                    // reset input value
                    descriptionEditText.setText("");
                    projectIdEditText.setText("");
                }else{
                    reloadList();
                    Snackbar.make(listView, "Fail - save the same ID Project", Snackbar.LENGTH_SHORT).show();
                }

            }
        }catch (Exception e){
            e.printStackTrace();
            Log.e("ScratchViewer", "onClick: " + e.toString());
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    /**
     * Dispatches on the menu item id. Each item handled here returns true, and any other id goes
     * to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();


        if(id == R.id.action_rate_this){
            // The market scheme opens the store app on this app's page, found by the package name.
            Uri uri = Uri.parse("market://details?id=" + getApplicationContext().getPackageName());
            Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
            // NO_HISTORY keeps the store page out of the back stack, and NEW_DOCUMENT with
            // MULTIPLE_TASK opens it as a separate task.
            goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
            try {
                startActivity(goToMarket);
            } catch (ActivityNotFoundException e) {
                // When no app handles the market scheme, the same page opens as a web address in
                // whatever app handles ACTION_VIEW for it.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + getApplicationContext().getPackageName())));
            }
            return true;
        }
        if(id == R.id.action_exit){
            // Closes only this activity. The static ad objects and the shared helper stay in the
            // process.
            finish();
            return true;
        }

        // clear list
        if(id == R.id.action_clear_list){
            if (DatabaseHolder.database == null) {
                DatabaseHolder.database = new DatabaseHelper("scrvwr", appContext, 3);
            }
            // Runs under the clear-list item with null match values. The reloadList that follows
            // shows the table's state afterwards.
            DatabaseHolder.database.deleteRow("id_project",null, ProjectTable.projectColumns());
            reloadList();
            return true;
        }

        // load 10
        if(id == R.id.action_load_10_example){


            // The Game category is added first because every insert below names it. Each project
            // is inserted only if its id is absent, so choosing this item again adds nothing and
            // leaves existing rows, favorites included, untouched.
            if(!CategoryTable.hasCategory("Game")) {
                CategoryTable.insertCategory("Game");
            }
            if(!ProjectTable.hasProject("170940447")) {
                ProjectTable.insertProjectWithCategory("170940447", "Blob Story", "Game");
            }
            if(!ProjectTable.hasProject("163205637")) {
                ProjectTable.insertProjectWithCategory("163205637", "Luckys World", "Game");
            }
            if(!ProjectTable.hasProject("144888406")) {
                ProjectTable.insertProjectWithCategory("144888406", "Bazille", "Game");
            }
            if(!ProjectTable.hasProject("148425467")) {
                ProjectTable.insertProjectWithCategory("148425467", "Fill - Block v1.30", "Game");
            }
            if(!ProjectTable.hasProject("169526205")) {
                ProjectTable.insertProjectWithCategory("169526205", "The Mage", "Game");
            }
            if(!ProjectTable.hasProject("165833485")) {
                ProjectTable.insertProjectWithCategory("165833485", "Space Ship 2", "Game");
            }
            if(!ProjectTable.hasProject("171494108")) {
                ProjectTable.insertProjectWithCategory("171494108", "Space - Fixed", "Game");
            }
            if(!ProjectTable.hasProject("170231014")) {
                ProjectTable.insertProjectWithCategory("170231014", "Go to Trash Can!", "Game");
            }
            if(!ProjectTable.hasProject("156646930")) {
                ProjectTable.insertProjectWithCategory("156646930", "Window Cleaning", "Game");
            }
            if(!ProjectTable.hasProject("172372074")) {
                ProjectTable.insertProjectWithCategory("172372074", "Night Town", "Game");
            }

            // Rebuilding the list shows the new rows and clears any selection.
            reloadList();
            return true;
        }

        // load 100
        if(id == R.id.action_load100){

            // Same pattern as the smaller sample: the category is ensured first, then each id is
            // inserted only when it is absent.
            if(!CategoryTable.hasCategory("Game")) {
                CategoryTable.insertCategory("Game");
            }

            if(!ProjectTable.hasProject("382278360")){
                ProjectTable.insertProjectWithCategory("382278360","The Exploring Miner v0.4 (games ; engine)","Game");
            }
            if(!ProjectTable.hasProject("380355419")){
                ProjectTable.insertProjectWithCategory("380355419","the problems with the games tab","Game");
            }
            if(!ProjectTable.hasProject("384233023")){
                ProjectTable.insertProjectWithCategory("384233023","Race! - Pen Scrolling Platformer [games]","Game");
            }
            if(!ProjectTable.hasProject("378962909")){
                ProjectTable.insertProjectWithCategory("378962909","Super Mario on Scratch","Game");
            }
            if(!ProjectTable.hasProject("382149602")){
                ProjectTable.insertProjectWithCategory("382149602","Cat Blocks","Game");
            }
            if(!ProjectTable.hasProject("378251120")){
                ProjectTable.insertProjectWithCategory("378251120","Super Mario For Scratch 3","Game");
            }
            if(!ProjectTable.hasProject("382753364")){
                ProjectTable.insertProjectWithCategory("382753364","Hunted","Game");
            }
            if(!ProjectTable.hasProject("382977178")){
                ProjectTable.insertProjectWithCategory("382977178","Confusion~ a platformer","Game");
            }
            if(!ProjectTable.hasProject("376959893")){
                ProjectTable.insertProjectWithCategory("376959893","Name Every Country","Game");
            }
            if(!ProjectTable.hasProject("382555058")){
                ProjectTable.insertProjectWithCategory("382555058","Cubeland: Mobile Scrolling Platformer","Game");
            }
            if(!ProjectTable.hasProject("384474685")){
                ProjectTable.insertProjectWithCategory("384474685","Live Shiny Hunt Stream Thing","Game");
            }
            if(!ProjectTable.hasProject("384123872")){
                ProjectTable.insertProjectWithCategory("384123872","Famous Scratcher's Jokes Part 2","Game");
            }
            if(!ProjectTable.hasProject("380246184")){
                ProjectTable.insertProjectWithCategory("380246184","\u1d18\u029f\u1d00\u1d1b\u0493\u1d0f\u0280\u1d0d\u1d07\u0280 \u0299\u1d0fss \u0280\u1d1cs\u029c!","Game");
            }
            if(!ProjectTable.hasProject("382047646")){
                ProjectTable.insertProjectWithCategory("382047646","Cat Block Sanctuary (Beta V1.3.2)","Game");
            }
            if(!ProjectTable.hasProject("377668347")){
                ProjectTable.insertProjectWithCategory("377668347","Gobo's world \u2726 Multiplayer cloud scrolling platformer #games v5.0","Game");
            }
            if(!ProjectTable.hasProject("384088166")){
                ProjectTable.insertProjectWithCategory("384088166","Lo\u0455\u0442 || Pl\u03b1\u0442\u0493o\u043cer","Game");
            }
            if(!ProjectTable.hasProject("383185971")){
                ProjectTable.insertProjectWithCategory("383185971","Version fran\u00e7aise Super Mario For Scratch 3","Game");
            }
            if(!ProjectTable.hasProject("380536847")){
                ProjectTable.insertProjectWithCategory("380536847","Scratch in Scratch!","Game");
            }
            if(!ProjectTable.hasProject("382955800")){
                ProjectTable.insertProjectWithCategory("382955800","New famous scratchers be like","Game");
            }
            if(!ProjectTable.hasProject("383321494")){
                // The description is stored exactly as written, with the character entity
                // included. Nothing here decodes it.
                ProjectTable.insertProjectWithCategory("383321494","Tribute for @samplescratcher &lt;3","Game");
            }
            if(!ProjectTable.hasProject("381320907")){
                ProjectTable.insertProjectWithCategory("381320907","Platformer Designer","Game");
            }
            if(!ProjectTable.hasProject("381502877")){
                ProjectTable.insertProjectWithCategory("381502877","TEAM CAPITAL - THE MOVIE","Game");
            }
            if(!ProjectTable.hasProject("377789727")){
                ProjectTable.insertProjectWithCategory("377789727","Night-A Mobile Scrolling Platformer #Games","Game");
            }
            if(!ProjectTable.hasProject("382116562")){
                ProjectTable.insertProjectWithCategory("382116562","Atlantis II A platformer","Game");
            }
            if(!ProjectTable.hasProject("378993551")){
                ProjectTable.insertProjectWithCategory("378993551","TP Industries","Game");
            }
            if(!ProjectTable.hasProject("382801862")){
                ProjectTable.insertProjectWithCategory("382801862","PIXEL Episode 15 (The Hood)","Game");
            }
            // This description repeats an earlier entry's, but the existence check is on the
            // project id, so both rows are stored.
            if(!ProjectTable.hasProject("381416187")){
                ProjectTable.insertProjectWithCategory("381416187","Cat Blocks","Game");
            }
            if(!ProjectTable.hasProject("382493823")){
                ProjectTable.insertProjectWithCategory("382493823","mini (mobile friendly)","Game");
            }
            if(!ProjectTable.hasProject("382918538")){
                ProjectTable.insertProjectWithCategory("382918538","\u0262\u0280\u026a\u1d07\u0493","Game");
            }
            if(!ProjectTable.hasProject("382510731")){
                ProjectTable.insertProjectWithCategory("382510731","Black day II A multiplayer platformer","Game");
            }
            if(!ProjectTable.hasProject("380805018")){
                ProjectTable.insertProjectWithCategory("380805018","The Computer Virus","Game");
            }
            if(!ProjectTable.hasProject("381410227")){
                ProjectTable.insertProjectWithCategory("381410227","What computers think of Corona","Game");
            }
            if(!ProjectTable.hasProject("329000812")){
                ProjectTable.insertProjectWithCategory("329000812","Mr. Grill's Alien Hunt 3D","Game");
            }
            if(!ProjectTable.hasProject("378363008")){
                ProjectTable.insertProjectWithCategory("378363008","Sonic Engine Test","Game");
            }
            if(!ProjectTable.hasProject("377016529")){
                ProjectTable.insertProjectWithCategory("377016529","Castle Seize ( TWO PLAYER)","Game");
            }
            if(!ProjectTable.hasProject("380588624")){
                ProjectTable.insertProjectWithCategory("380588624","[\u2b50UPD2] D O D G E 2","Game");
            }
            if(!ProjectTable.hasProject("378949717")){
                ProjectTable.insertProjectWithCategory("378949717","N E W  H O R I Z O N S","Game");
            }
            if(!ProjectTable.hasProject("383919359")){
                ProjectTable.insertProjectWithCategory("383919359","Far From Earth: A Platformer","Game");
            }
            if(!ProjectTable.hasProject("377188092")){
                ProjectTable.insertProjectWithCategory("377188092","Jupiter - A platformer","Game");
            }
            if(!ProjectTable.hasProject("377745722")){
                ProjectTable.insertProjectWithCategory("377745722","\u1d18\u1d00\u0280\u1d00\u1d04\u029c\u1d1c\u1d1b\u1d07: \u1d00 \u0262\u1d00\u1d0d\u1d07.","Game");
            }
            if(!ProjectTable.hasProject("382414010")){
                ProjectTable.insertProjectWithCategory("382414010","Super Scratch Imagination v1.0","Game");
            }
            if(!ProjectTable.hasProject("383464980")){
                ProjectTable.insertProjectWithCategory("383464980","Darkness: A Platformer","Game");
            }
            if(!ProjectTable.hasProject("376721675")){
                ProjectTable.insertProjectWithCategory("376721675","Games","Game");
            }
            if(!ProjectTable.hasProject("382643527")){
                ProjectTable.insertProjectWithCategory("382643527","Detective | A Platformer 2 (Mobile Friendly)","Game");
            }
            if(!ProjectTable.hasProject("156828284")){
                ProjectTable.insertProjectWithCategory("156828284","thing","Game");
            }
            if(!ProjectTable.hasProject("380858421")){
                ProjectTable.insertProjectWithCategory("380858421","YouTube Simulator v0.1 (Working)","Game");
            }
            if(!ProjectTable.hasProject("380771156")){
                ProjectTable.insertProjectWithCategory("380771156","Spectrum | Platformer [CHAPTER 1]","Game");
            }
            if(!ProjectTable.hasProject("382959306")){
                ProjectTable.insertProjectWithCategory("382959306","The Scratch Craft!","Game");
            }
            if(!ProjectTable.hasProject("382829325")){
                ProjectTable.insertProjectWithCategory("382829325","\u2208P   E   R   F   E   C   T\u220b\u22d0play online!&lt;test&gt;\u22d1","Game");
            }
            if(!ProjectTable.hasProject("383216331")){
                ProjectTable.insertProjectWithCategory("383216331","Youtube Annoucement (Read Notes and Credits)","Game");
            }
            if(!ProjectTable.hasProject("384473197")){
                ProjectTable.insertProjectWithCategory("384473197","Bright--A Platformer","Game");
            }
            if(!ProjectTable.hasProject("379638230")){
                ProjectTable.insertProjectWithCategory("379638230","Upside Down","Game");
            }
            if(!ProjectTable.hasProject("380212629")){
                ProjectTable.insertProjectWithCategory("380212629","HATSUNE MIKU","Game");
            }
            if(!ProjectTable.hasProject("374509457")){
                ProjectTable.insertProjectWithCategory("374509457","List Platformer: Mr. Smiley\u2019s Adventurer (games, stories)","Game");
            }
            if(!ProjectTable.hasProject("356211649")){
                ProjectTable.insertProjectWithCategory("356211649","Add Yourself Playing Video Games With Jimmy","Game");
            }
            if(!ProjectTable.hasProject("380442521")){
                ProjectTable.insertProjectWithCategory("380442521","Uno Night","Game");
            }
            if(!ProjectTable.hasProject("379684524")){
                ProjectTable.insertProjectWithCategory("379684524","Blockheads Whack","Game");
            }
            if(!ProjectTable.hasProject("381089827")){
                ProjectTable.insertProjectWithCategory("381089827","PIXEL Episode 12 (The Team)","Game");
            }
            if(!ProjectTable.hasProject("382586858")){
                ProjectTable.insertProjectWithCategory("382586858","PIXEL Episode 14 (The Toast)","Game");
            }
            if(!ProjectTable.hasProject("377614326")){
                ProjectTable.insertProjectWithCategory("377614326","Yippee Skippy do","Game");
            }
            if(!ProjectTable.hasProject("304756275")){
                ProjectTable.insertProjectWithCategory("304756275","Super Mario For Scratch 2","Game");
            }
            if(!ProjectTable.hasProject("382442859")){
                ProjectTable.insertProjectWithCategory("382442859","Earth || A Platformer","Game");
            }
            if(!ProjectTable.hasProject("377066129")){
                ProjectTable.insertProjectWithCategory("377066129","Toilet Paper Hoarder","Game");
            }
            if(!ProjectTable.hasProject("378904419")){
                ProjectTable.insertProjectWithCategory("378904419","Revolve","Game");
            }
            if(!ProjectTable.hasProject("381767338")){
                ProjectTable.insertProjectWithCategory("381767338","The Successful Heist","Game");
            }
            if(!ProjectTable.hasProject("77969358")){
                ProjectTable.insertProjectWithCategory("77969358","Dobble SpeedRun (Mobile Friendly!!!)","Game");
            }
            if(!ProjectTable.hasProject("381069336")){
                ProjectTable.insertProjectWithCategory("381069336","Atmosphere","Game");
            }
            if(!ProjectTable.hasProject("319868417")){
                ProjectTable.insertProjectWithCategory("319868417","Scratch Town (Mobile Friendly!!)","Game");
            }
            if(!ProjectTable.hasProject("382203642")){
                ProjectTable.insertProjectWithCategory("382203642","Rock Paper Scissors Online (v1.05) (MOBILE FRIENDLY)","Game");
            }
            if(!ProjectTable.hasProject("380190831")){
                ProjectTable.insertProjectWithCategory("380190831","Key","Game");
            }
            if(!ProjectTable.hasProject("382238669")){
                ProjectTable.insertProjectWithCategory("382238669","PIXEL Episode 13 (The Ghoul)","Game");
            }
            if(!ProjectTable.hasProject("378602761")){
                ProjectTable.insertProjectWithCategory("378602761","List \u2b50\ufe0f Catcher (100% List) {HARD}","Game");
            }
            if(!ProjectTable.hasProject("378419234")){
                ProjectTable.insertProjectWithCategory("378419234","Animal Dodge","Game");
            }
            if(!ProjectTable.hasProject("380709759")){
                ProjectTable.insertProjectWithCategory("380709759","PIXEL Episode 11 (The Lab)","Game");
            }
            if(!ProjectTable.hasProject("378480612")){
                ProjectTable.insertProjectWithCategory("378480612","[SEQUEL] The Black Void | Platformer","Game");
            }
            if(!ProjectTable.hasProject("384400166")){
                ProjectTable.insertProjectWithCategory("384400166","-Scratchnapped! Demo Version-","Game");
            }
            if(!ProjectTable.hasProject("222060218")){
                ProjectTable.insertProjectWithCategory("222060218","The Hacker 2","Game");
            }
            if(!ProjectTable.hasProject("381906655")){
                ProjectTable.insertProjectWithCategory("381906655","Colors! A Platformer! 2 {Mobile}","Game");
            }
            if(!ProjectTable.hasProject("382762568")){
                ProjectTable.insertProjectWithCategory("382762568","P\u03c3\u03c1 D\u03c3\u0503\u0260\u04bd!","Game");
            }
            if(!ProjectTable.hasProject("380136134")){
                ProjectTable.insertProjectWithCategory("380136134","Grassland \"A platformer\"","Game");
            }
            if(!ProjectTable.hasProject("383044461")){
                ProjectTable.insertProjectWithCategory("383044461","\u3061\u3044\u3055\u306a\u30cd\u30ba\u30df\u306e\u5927\u5192\u967a!\u30fcLittle mouse adventure!\u30fc(\u30b9\u30de\u30db\u5bfe\u5fdc)","Game");
            }
            if(!ProjectTable.hasProject("378972176")){
                ProjectTable.insertProjectWithCategory("378972176","APRIL FOOLS PRANKS!","Game");
            }
            if(!ProjectTable.hasProject("380564734")){
                ProjectTable.insertProjectWithCategory("380564734","INFECTIOUS~ a platformer","Game");
            }
            if(!ProjectTable.hasProject("378306129")){
                ProjectTable.insertProjectWithCategory("378306129","Super Luigi For Scratch","Game");
            }
            if(!ProjectTable.hasProject("378855406")){
                ProjectTable.insertProjectWithCategory("378855406","\ua731\u1d0f\u1d0f\u1d1b \u1d05\u1d0f\u1d05\u0262\u1d07!","Game");
            }
            if(!ProjectTable.hasProject("378857427")){
                ProjectTable.insertProjectWithCategory("378857427","-Facts About Famous Scratchers- #3","Game");
            }
            if(!ProjectTable.hasProject("376924787")){
                ProjectTable.insertProjectWithCategory("376924787","Natural ~ A Scrolling Platformer","Game");
            }
            if(!ProjectTable.hasProject("377831612")){
                ProjectTable.insertProjectWithCategory("377831612","Misery || a platformer  [contest entry]","Game");
            }
            if(!ProjectTable.hasProject("383663992")){
                ProjectTable.insertProjectWithCategory("383663992","+ blossoms falling +","Game");
            }
            if(!ProjectTable.hasProject("382279738")){
                ProjectTable.insertProjectWithCategory("382279738","Working Title RPG Demo","Game");
            }
            if(!ProjectTable.hasProject("381008348")){
                ProjectTable.insertProjectWithCategory("381008348","Drop (100% Pen)","Game");
            }
            if(!ProjectTable.hasProject("382042020")){
                ProjectTable.insertProjectWithCategory("382042020","(Egg Update) Upside Down World | Platformer v1.3.1","Game");
            }
            if(!ProjectTable.hasProject("382596783")){
                ProjectTable.insertProjectWithCategory("382596783","UNDERWORLD, a PlaTfoRmER story game","Game");
            }
            if(!ProjectTable.hasProject("380314457")){
                ProjectTable.insertProjectWithCategory("380314457","PIXEL Episode 9 (The City)","Game");
            }
            if(!ProjectTable.hasProject("380329011")){
                ProjectTable.insertProjectWithCategory("380329011","Dr. Steel","Game");
            }
            if(!ProjectTable.hasProject("380528504")){
                ProjectTable.insertProjectWithCategory("380528504","PIXEL Episode 10 (The Comeback)","Game");
            }
            if(!ProjectTable.hasProject("381394638")){
                ProjectTable.insertProjectWithCategory("381394638","Xbox One Simulator","Game");
            }
            if(!ProjectTable.hasProject("378949187")){
                ProjectTable.insertProjectWithCategory("378949187","Flappy Cat!","Game");
            }
            if(!ProjectTable.hasProject("378370034")){
                ProjectTable.insertProjectWithCategory("378370034","s\u0274\u1d0f\u1d21\u028f \u0493\u1d0f\u0280\u1d07s\u1d1b: \u1d00 s\u1d04\u0280\u1d0f\u029f\u029f\u026a\u0274\u0262 \u1d18\u029f\u1d00\u1d1b\u0493\u1d0f\u0280\u1d0d\u1d07\u0280.","Game");
            }
            if(!ProjectTable.hasProject("378640148")){
                ProjectTable.insertProjectWithCategory("378640148","Xbox 360 Simulator","Game");
            }
            reloadList();
            return true;
        }

        // load 500
        if(id == R.id.action_load_500){
            // The bulk insert is done by DatabaseHolder. The list is rebuilt afterwards so the new
            // rows appear.
            DatabaseHolder.loadMany();
            reloadList();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Runs on first display and on every return, for example when PlayingActivity closes. Each
     * time it requeries the table and drops the current selection.
     */
    @Override
    public void onResume() {
        super.onResume();
        reloadList();
    }

    /**
     * Builds one row view for each map in items. As an inner class, its listeners read and write
     * the activity's selection fields and call startPlaying directly.
     */
    public class ProjectAdapter extends BaseAdapter{

        public Context context;
        /**
         * The list given to the constructor. reloadList builds a new adapter on each query rather
         * than changing this one.
         */
        public ArrayList<HashMap<String,String>> items;
        public LayoutInflater inflater;

        public ProjectAdapter( Context context, ArrayList<HashMap<String,String>> items) {

            this.context = context;
            this.items = items;
            inflater = LayoutInflater.from(context);

        }

        /**
         * The row count is the size of items, so the list shows exactly the rows from the last
         * query.
         */
        @Override
        public int getCount() {

            return items.size();

        }

        /**
         * Row data is read from items inside getView, not through getItem or getItemId.
         */
        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, final View convertView, final ViewGroup parent) {

            // A new row is inflated on every call and convertView is not reused, so each row's
            // listeners are bound to its own view and capture that row's values.
            final View view = inflater.inflate(R.layout.layout_id_project,parent,false);
            try {
                final TextView tvId = view.findViewById(R.id.tvId);
                final TextView tvNo = view.findViewById(R.id.tvNo);
                final TextView tvIdProject = view.findViewById(R.id.tvIdProject);
                final TextView tvDesk = view.findViewById(R.id.tvDeskripsi);
                final CheckBox cb = view.findViewById(R.id.cbx);
                final ImageButton iBtnOff = view.findViewById(R.id.iBtnStarOff);
                final ImageButton iBtnOn = view.findViewById(R.id.iBtnStarOn);

                // Position indexes items directly, so position 0 is the first row the query
                // returned.
                HashMap<String, String> map = items.get(position);

                final String id = map.get("id");
                final String projectId = map.get("id_project");
                final String description = map.get("deskripsi");
                String favorite = map.get("favorite");

                tvId.setText(id);
                // The database id is set on a hidden view and also captured for the checkbox
                // listener, which copies it into selectedId.
                tvId.setVisibility(View.GONE);
                tvIdProject.setText(projectId);
                tvDesk.setText(description);
                // Row numbers are 1-based positions in the current list, so position 0 shows 1.
                // They are not database ids and change when the favorites filter changes.
                tvNo.setText(String.valueOf(position+1));

                // Only the exact text yes shows the filled star. Any other value, null included,
                // shows the empty one.
                if("yes".equals(favorite)){
                    iBtnOff.setVisibility(View.GONE);
                    iBtnOn.setVisibility(View.VISIBLE);
                }else{
                    iBtnOff.setVisibility(View.VISIBLE);
                    iBtnOn.setVisibility(View.GONE);
                }

                // Tapping the empty star swaps the two buttons at once and stores yes for this
                // project id. The list is not reloaded, so the row keeps its place until the next
                // reloadList.
                iBtnOff.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        iBtnOff.setVisibility(View.GONE);
                        iBtnOn.setVisibility(View.VISIBLE);
                        iBtnOff.refreshDrawableState();
                        iBtnOn.refreshDrawableState();

                        // update favorite to yes

                        ProjectTable.updateProject(projectId,description,"yes");
                    }
                });

                // Tapping the filled star stores no. With the favorites filter on, the row stays
                // visible until the list is reloaded.
                iBtnOn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        iBtnOff.setVisibility(View.VISIBLE);
                        iBtnOn.setVisibility(View.GONE);
                        iBtnOff.refreshDrawableState();
                        iBtnOn.refreshDrawableState();

                        // update favorite to no

                        ProjectTable.updateProject(projectId,description,"no");

                    }
                });


                // Tapping the id or the description plays that project at once. The static id is
                // set before startPlaying because PlayingActivity reads it from there.
                tvIdProject.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // process next step
                            PlayingActivity.projectId = projectId;
                            startPlaying();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

                tvDesk.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // process next step
                            PlayingActivity.projectId = projectId;
                            startPlaying();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

                // Every new row starts white. Only a checked box turns it light gray.
                view.setBackgroundColor(Color.WHITE);

                // A checked box makes its row the selection and tints it light gray. An unchecked
                // box lowers the count and whitens the row. When the count reaches zero, every
                // selection field is emptied, so delete and share see no selection.
                cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {

                            try {

                                if(isChecked){
                                    selectedCount = selectedCount + 1;

                                    // Before this row takes over the selection, the row checked
                                    // earlier is unchecked. This happens only when such a row
                                    // exists, it is a different row, and more than one box is now
                                    // counted. All three operands of & are evaluated, but none of
                                    // them dereferences selectedView, so the null case is still
                                    // covered. Unchecking the old box fires that box's own
                                    // listener, which decrements selectedCount. For example,
                                    // checking a second row takes the count from 1 to 2, and the
                                    // nested call brings it back to 1, so only one row stays
                                    // selected.
                                    // uncheck the previously selected row
                                    if(selectedView != null & selectedView != view & selectedCount > 1){
                                        CheckBox oCb = selectedView.findViewById(R.id.cbx);
                                        oCb.setChecked(false);
                                    }

                                    // These fields are overwritten even while another box is still
                                    // counted, so the row checked last becomes the selection.
                                    selectedId = id;
                                    selectedDescription = description;
                                    selectedProjectId = projectId;
                                    selectedView = view;

                                    view.setBackgroundColor(Color.LTGRAY);
                                }else{
                                    selectedCount = selectedCount - 1;
                                    view.setBackgroundColor(Color.WHITE);
                                }

                                // A zero count also arrives when reloadList or startPlaying
                                // unchecks selectedView. This branch is where selectedView is set
                                // back to null in those cases.
                                if(selectedCount == 0) {
                                    selectedId = "";
                                    selectedDescription = "";
                                    selectedProjectId = "";
                                    selectedView = null;
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                                Log.e("ScratchViewer", "onClick: " + e.toString());
                            }

                    }
                });
            }catch (Exception e){
                e.printStackTrace();
                Log.e("ScratchViewer", "onClick: " + e.toString());
            }

            // The view is returned even if a lookup above threw, so a row whose setup failed still
            // takes its place in the list.
            return view;
        }
    }
}
