/*
 * Robolectric tests that drive the main screen the way a user would. Each test starts from the
 * static reset in Screens and builds MainActivity through main() or saved(). It then clicks views,
 * menu items or links and checks visibility, snackbars, the intents started, and rows read back
 * through DatabaseHolder.database. saved() and stored() form the shared path: saved() opens the
 * input panel and saves id and description pairs, letting each snackbar time out. stored() reads
 * one column of one stored project. The tests expect the list to show the newest project first, so
 * indexes into rows(main) count back from the last save.
 */
package com.lanmetec.scratchviewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.HashMap;
import java.util.List;

import data.access.DatabaseHolder;
import viewer.storage.CategoryTable;
import viewer.storage.KeyBindings;
import viewer.storage.ProjectTable;

public class MainActivityTest extends Screens {

    /**
     * Selects rows of the id_project table by the id_project column and takes the first, so it is
     * only called for ids the test has stored.
     */
    static String stored(String column, String idProject) {
        HashMap<String, String> where = new HashMap<>();
        where.put("id_project", idProject);
        return DatabaseHolder.database.queryRows("id_project", where, ProjectTable.projectColumns()).get(0).get(column);
    }

    /**
     * Takes id, description, id, description, and so on; an odd count would read past the end at i
     * + 1. The panel is opened once, then each pair is saved and its snackbar left to time out
     * before the next save.
     */
    static MainActivity saved(String... idsAndDescriptions) {
        MainActivity main = main();
        main.newIdSwitch.performClick();
        for (int i = 0; i < idsAndDescriptions.length; i += 2) {
            save(main, idsAndDescriptions[i], idsAndDescriptions[i + 1]);
            settle();
        }
        return main;
    }

    /** Types the id and description and taps Save. */
    static void save(MainActivity main, String id, String description) {
        main.projectIdEditText.setText(id);
        main.descriptionEditText.setText(description);
        main.saveButton.performClick();
    }

    static int listed(MainActivity main) {
        // Counts adapter items, not laid-out rows, and counts a list that has no adapter yet as
        // empty.
        return main.listView.getAdapter() == null ? 0 : main.listView.getAdapter().getCount();
    }

    static int color(View row) {
        // Works only for rows whose background is a plain color, since it casts to ColorDrawable.
        return ((ColorDrawable) row.getBackground()).getColor();
    }

    @Test
    public void startsInListModeWithDatabaseAndBanner() {
        MainActivity main = main();
        assertEquals(View.VISIBLE, main.infoTextView.getVisibility());
        for (View hidden : new View[] {main.projectIdLayout, main.descriptionLayout, main.playButton, main.saveButton, main.addCheckBox}) {
            assertEquals(View.GONE, hidden.getVisibility());
        }
        // The database file must be named scrvwr. The query counts matching table names, so 3
        // means none of the three tables is missing right after start.
        assertTrue(DatabaseHolder.database.getReadableDatabase().getPath().endsWith("/scrvwr"));
        Cursor tables = DatabaseHolder.database.getReadableDatabase().rawQuery(
                "SELECT name FROM sqlite_master WHERE name IN ('id_project', 'data_setting', 'kategori')", null);
        assertEquals(3, tables.getCount());
        tables.close();
        assertEquals("banner loaded", ShadowLog.getLogsForTag("Ads").get(0).msg);
    }

    @Test
    public void keySettingsAreWrittenOnlyWhenAbsent() {
        main();
        assertEquals("57", KeyBindings.getSetting("mdp1"));
        assertEquals("113", KeyBindings.getSetting("mdp2"));
        KeyBindings.upsertSetting("mdp1", "30");
        main();
        assertEquals(2, DatabaseHolder.database.queryRows("data_setting", null, KeyBindings.settingColumns()).size());
        assertEquals("30", KeyBindings.getSetting("mdp1"));
    }

    @Test
    public void newIdSwitchShowsAndHidesTheInputPanel() {
        MainActivity main = main();
        main.newIdSwitch.performClick();
        assertEquals(View.GONE, main.infoTextView.getVisibility());
        for (View shown : new View[] {main.projectIdLayout, main.descriptionLayout, main.playButton, main.saveButton, main.addCheckBox}) {
            assertEquals(View.VISIBLE, shown.getVisibility());
        }
        main.newIdSwitch.performClick();
        assertEquals(View.VISIBLE, main.infoTextView.getVisibility());
        assertEquals(View.GONE, main.projectIdLayout.getVisibility());
    }

    @Test
    public void saveStoresAndListsTheProject() {
        MainActivity main = saved("123", "Bob's game");
        // This save is not settled, so its success snackbar is read while it still shows, and the
        // id field is already cleared.
        save(main, "124", " ");
        assertEquals("Succes - add new ID Project", snackbar(main, "Succes - add new ID Project"));
        assertEquals("", main.projectIdEditText.getText().toString());
        // Newest first: 124, saved last, is row 0 and 123 is row 1.
        List<View> rows = rows(main);
        assertEquals("124", text(rows.get(0), R.id.tvIdProject));
        assertEquals("123", text(rows.get(1), R.id.tvIdProject));
        assertEquals("Bob's game", text(rows.get(1), R.id.tvDeskripsi));
        assertEquals("Bob's game", stored("deskripsi", "123"));
        assertEquals("   ", stored("deskripsi", "124"));
    }

    @Test
    public void saveRefusesTheSameIdAndAnEmptyId() {
        MainActivity main = saved("123", "first");
        // A repeated id is refused, and both fields keep what was typed so the user can correct
        // it; the list still holds one row.
        save(main, "123", "second");
        assertEquals("Fail - save the same ID Project", snackbar(main, "Fail - save the same ID Project"));
        assertEquals("123", main.projectIdEditText.getText().toString());
        assertEquals("second", main.descriptionEditText.getText().toString());
        assertEquals(1, listed(main));
        settle();
        // An id of only a space counts as empty for Save and for Play: Save shows a prompt, Play
        // starts nothing, and nothing is added.
        main.projectIdEditText.setText(" ");
        main.saveButton.performClick();
        assertEquals("Please fill the id field!", snackbar(main, "Please fill the id field!"));
        main.playButton.performClick();
        assertNull(shadowOf(main).getNextStartedActivity());
        assertEquals(1, listed(main));
    }

    @Test
    public void playOpensThePlayingScreenAndSavesWhenAsked() {
        MainActivity main = main();
        main.newIdSwitch.performClick();
        main.projectIdEditText.setText("777");
        // With Add checked, Play also stores the id; unchecked, it plays 778 without storing it.
        // Either way PlayingActivity.projectId carries the id to the next screen.
        main.addCheckBox.setChecked(true);
        main.playButton.performClick();
        assertEquals(PlayingActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertEquals("777", PlayingActivity.projectId);
        assertTrue(ProjectTable.hasProject("777"));
        main.addCheckBox.setChecked(false);
        main.projectIdEditText.setText("778");
        main.playButton.performClick();
        assertEquals("778", PlayingActivity.projectId);
        assertFalse(ProjectTable.hasProject("778"));
    }

    @Test
    public void tappingARowsIdOrDescriptionPlaysIt() {
        MainActivity main = saved("11", "eleven", "22", "twenty-two");
        // Row 1 is 11 because 22 was saved later. Both the id view and the description view of a
        // row start play for that row.
        rows(main).get(1).findViewById(R.id.tvIdProject).performClick();
        assertEquals("11", PlayingActivity.projectId);
        assertTrue(shadowOf(main).getNextStartedActivity().getComponent().getClassName().endsWith("PlayingActivity"));
        rows(main).get(0).findViewById(R.id.tvDeskripsi).performClick();
        assertEquals("22", PlayingActivity.projectId);
        assertTrue(shadowOf(main).getNextStartedActivity().getComponent().getClassName().endsWith("PlayingActivity"));
    }

    @Test
    public void starAndUnstarStoreFavorite() {
        // Starring writes yes and shows the on icon; unstarring writes no and shows the off icon.
        // The description must survive both updates.
        View row = rows(saved("123", "game")).get(0);
        row.findViewById(R.id.iBtnStarOff).performClick();
        assertEquals("yes", stored("favorite", "123"));
        assertEquals(View.VISIBLE, row.findViewById(R.id.iBtnStarOn).getVisibility());
        row.findViewById(R.id.iBtnStarOn).performClick();
        assertEquals("no", stored("favorite", "123"));
        assertEquals(View.VISIBLE, row.findViewById(R.id.iBtnStarOff).getVisibility());
        assertEquals("game", stored("deskripsi", "123"));
    }

    @Test
    public void favouritesFilterListsOnlyStarredRows() {
        MainActivity main = saved("1", "one", "2", "two", "3", "three");
        // Rows are 3, 2, 1, so row 1 is project 2, the only starred one.
        rows(main).get(1).findViewById(R.id.iBtnStarOff).performClick();
        main.favoriteCheckBox.setChecked(true);
        List<View> rows = rows(main);
        assertEquals(1, rows.size());
        assertEquals("2", text(rows.get(0), R.id.tvIdProject));
        main.favoriteCheckBox.setChecked(false);
        assertEquals(3, listed(main));
    }

    @Test
    public void selectingOneRowAtATimeAndDeletingIt() {
        MainActivity main = saved("1", "one", "2", "two", "3", "three");
        List<View> rows = rows(main);
        // Delete shows once the list has rows; the menu test checks that clearing the list hides
        // it.
        assertEquals(View.VISIBLE, main.deleteButton.getVisibility());
        // Checking a second box unchecks the first, so one row at a time is selected. That row
        // turns light grey, the rest white, and selectedProjectId holds its id, here 2.
        rows.get(0).findViewById(R.id.cbx).performClick();
        rows.get(1).findViewById(R.id.cbx).performClick();
        assertFalse(((android.widget.CheckBox) rows.get(0).findViewById(R.id.cbx)).isChecked());
        assertEquals(Color.WHITE, color(rows.get(0)));
        assertEquals(Color.LTGRAY, color(rows.get(1)));
        assertEquals("2", main.selectedProjectId);
        // Delete removes only the selected project, shows success and reloads the list, leaving 1
        // and 3.
        main.deleteButton.performClick();
        assertEquals("Success - Delete ID Project", snackbar(main, "Success - Delete ID Project"));
        assertFalse(ProjectTable.hasProject("2"));
        assertTrue(ProjectTable.hasProject("1") && ProjectTable.hasProject("3"));
        assertEquals(2, listed(main));
    }

    @Test
    public void deleteAndShareWithNothingSelected() {
        MainActivity main = saved("1", "one", "2", "two");
        View box = rows(main).get(0).findViewById(R.id.cbx);
        // Checking and unchecking the same box leaves nothing selected. Delete then changes
        // nothing, and Share shows a prompt and starts no activity.
        box.performClick();
        box.performClick();
        main.deleteButton.performClick();
        assertEquals(2, listed(main));
        main.shareButton.performClick();
        assertEquals("Please select Id Project!", snackbar(main, "Please select Id Project!"));
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void shareSendsALinkToTheSelectedProject() {
        MainActivity main = saved("123", "Space Ship 2");
        rows(main).get(0).findViewById(R.id.cbx).performClick();
        main.shareButton.performClick();
        // Share starts a chooser wrapping a text/plain send intent. Its text holds a link with the
        // id and the percent-encoded description, "Space Ship 2" as Space%20Ship%202, followed by
        // a newline.
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("text/plain", send.getType());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("https://share.example?id_prj=123&desc=Space%20Ship%202\n"));
    }

    @Test
    public void refreshReloadsTheListAndClearsTheSelection() {
        MainActivity main = saved("1", "one");
        rows(main).get(0).findViewById(R.id.cbx).performClick();
        // Inserted straight into the table, so only Refresh makes it show. Refresh also clears
        // selectedId, which Share then reports as nothing selected.
        ProjectTable.insertProject("2", "two");
        main.refreshButton.performClick();
        assertEquals(2, listed(main));
        assertEquals("", main.selectedId);
        main.shareButton.performClick();
        assertEquals("Please select Id Project!", snackbar(main, "Please select Id Project!"));
    }

    @Test
    public void openingASharedLinkFillsTheFields() {
        // The package manager must resolve this link to MainActivity, and opening it decodes
        // id_prj and desc into the two fields, %20 back to a space.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("https://share.example?id_prj=123&desc=Space%20Ship%202"));
        ResolveInfo handler = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(link, 0);
        assertEquals(MainActivity.class.getName(), handler.activityInfo.name);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, link).setup().get();
        assertEquals("123", main.projectIdEditText.getText().toString());
        assertEquals("Space Ship 2", main.descriptionEditText.getText().toString());
    }

    @Test
    public void aLinkWithMissingOrEmptyParametersLeavesThoseFields() {
        // A missing or empty parameter leaves its field empty, and a present one is still filled.
        // The first link has no id_prj and an empty desc; the second has an empty id_prj and
        // desc=only.
        for (String link : new String[] {"https://share.example?desc=", "https://share.example?id_prj=&desc=only"}) {
            MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse(link))).setup().get();
            assertEquals("", main.projectIdEditText.getText().toString());
            assertEquals(link.endsWith("only") ? "only" : "", main.descriptionEditText.getText().toString());
        }
    }

    @Test
    public void menuLoadsClearsRatesAndExits() {
        MainActivity main = main();
        // Loads add up: 10 examples, then 100 more for 110, each stored under category Game.
        shadowOf(main).clickMenuItem(R.id.action_load_10_example);
        assertEquals(10, ProjectTable.listProjects().size());
        assertEquals("Game", stored("kategori", "170940447"));
        assertTrue(CategoryTable.hasCategory("Game"));
        shadowOf(main).clickMenuItem(R.id.action_load100);
        assertEquals(110, ProjectTable.listProjects().size());
        shadowOf(main).clickMenuItem(R.id.action_load_500);
        assertEquals("Portal v4.0", stored("deskripsi", "647875"));
        shadowOf(main).clickMenuItem(R.id.action_clear_list);
        assertEquals(0, ProjectTable.listProjects().size());
        assertEquals(View.GONE, main.deleteButton.getVisibility());
        shadowOf(main).clickMenuItem(R.id.action_rate_this);
        // With activity checks off, as here, the market link is started as it is.
        assertEquals("market://details?id=com.lanmetec.scratchviewer", shadowOf(main).getNextStartedActivity().getDataString());
        shadowOf(main).clickMenuItem(R.id.action_exit);
        assertTrue(main.isFinishing());
    }

    @Test
    public void loadsAddOnlyIdsNotYetStored() {
        MainActivity main = main();
        ProjectTable.insertProject("170940447", "mine");
        shadowOf(main).clickMenuItem(R.id.action_load_10_example);
        shadowOf(main).clickMenuItem(R.id.action_load_10_example);
        assertEquals(10, ProjectTable.listProjects().size());
        assertEquals("mine", stored("deskripsi", "170940447"));
        shadowOf(main).clickMenuItem(R.id.action_load100);
        assertEquals("Famous Scratcher's Jokes Part 2", stored("deskripsi", "384123872"));
        shadowOf(main).clickMenuItem(R.id.action_load_500);
        int afterFirst = ProjectTable.listProjects().size();
        // The test does not fix how many ids the 500 load adds, only that it adds some and a
        // second run adds none.
        assertTrue(afterFirst > 110);
        shadowOf(main).clickMenuItem(R.id.action_load_500);
        assertEquals(afterFirst, ProjectTable.listProjects().size());
        assertEquals(1, DatabaseHolder.database.queryRows("kategori", null, CategoryTable.categoryColumns()).size());
    }

    @Test
    public void rateOpensTheWebPageWhenNoStoreAppIsThere() {
        MainActivity main = main();
        // With activity checks on, starting an intent that nothing resolves fails. The market link
        // has no handler here, so Rate must fall back to the web page, the only link given a
        // handler.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=com.lanmetec.scratchviewer"));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new android.content.pm.ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(web, browser);
        shadowOf(main).clickMenuItem(R.id.action_rate_this);
        assertEquals(web.getDataString(), shadowOf(main).getNextStartedActivity().getDataString());
    }

    @Test
    public void aLoadedInterstitialShowsOnClosingThePlayingScreenAfterTenPlays() {
        MainActivity main = main();
        main.newIdSwitch.performClick();
        // Each pass plays and closes the playing screen. playCount counts closes modulo 10: it
        // reads 1 to 9, then 0 on the tenth close. On that close the loaded interstitial is shown,
        // once, and is no longer loaded.
        for (int play = 1; play <= 10; play++) {
            main.projectIdEditText.setText("123");
            main.playButton.performClick();
            assertTrue(MainActivity.interstitialAd.isLoaded());
            Robolectric.buildActivity(PlayingActivity.class, shadowOf(main).getNextStartedActivity()).setup().destroy();
            assertEquals(play % 10, MainActivity.playCount);
        }
        assertFalse(MainActivity.interstitialAd.isLoaded());
        assertEquals(1, ShadowLog.getLogsForTag("Ads").stream().filter(log -> log.msg.equals("interstitial shown")).count());
    }
}
