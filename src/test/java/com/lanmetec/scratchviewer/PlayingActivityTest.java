/*
 * Robolectric tests for the playing screen, each opened through Screens.play. play types an id on
 * the main screen and builds PlayingActivity from the intent that Play starts. Tests that check
 * keys first put a KeyLog in place of the screen's webView, so every key event the screen sends is
 * recorded with its Android key code. They then touch, long-press or click the on-screen keys and
 * compare the recorded sequence. Other tests check the embed page, the loading label's countdown,
 * the custom keys saved in settings, and what survives rotation and closing.
 */
package com.lanmetec.scratchviewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.res.Configuration;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import viewer.storage.KeyBindings;

public class PlayingActivityTest extends Screens {

    /**
     * Returns Android's name for a key code without the KEYCODE_ prefix, e.g. KEYCODE_ALT_LEFT
     * gives ALT_LEFT, which is the text the custom-key buttons are expected to show.
     */
    static String label(int keyCode) {
        return KeyEvent.keyCodeToString(keyCode).replace("KEYCODE_", "");
    }

    @Test
    public void showsTheEmbedPageForTheProjectId() {
        // The id is percent-encoded in the title and the embed URL, the space in "12 3" becoming
        // %20.
        PlayingActivity playing = play("12 3").get();
        String page = shadowOf(playing.webView).getLastLoadData().data;
        assertTrue(page.contains("<title>12%203</title>"));
        assertTrue(page.contains("src=\"https://scratch.mit.edu/projects/12%203/embed\""));
    }

    @Test
    public void anEmptyProjectIdLoadsAnEmptyPage() {
        // Set after the reset, and the activity is built with no intent, so the screen reads this
        // empty static id and must load empty data.
        PlayingActivity.projectId = "";
        main();
        PlayingActivity playing = Robolectric.buildActivity(PlayingActivity.class).setup().get();
        assertEquals("", shadowOf(playing.webView).getLastLoadData().data);
    }

    @Test
    public void loadingLabelBlinksThenHides() throws InterruptedException {
        PlayingActivity playing = play("123").get();
        // The countdown is cut to 3. It runs on the scheduler's own thread, so real sleeps are
        // needed. The loop polls every 100 ms for up to 10 s, runs main-looper work and collects
        // each label text, expecting exactly the two blinking texts.
        playing.countdownSeconds = 3;
        Set<String> shown = new HashSet<>();
        for (int wait = 0; wait < 100 && playing.loadingText.getVisibility() == View.VISIBLE; wait++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
            shown.add(playing.loadingText.getText().toString());
        }
        assertEquals(new HashSet<>(Arrays.asList("loading", "--- loading ---")), shown);
        assertEquals(View.GONE, playing.loadingText.getVisibility());
        assertTrue(playing.scheduler.isShutdown());
    }

    @Test
    public void onScreenKeysSendDownOnTouchAndUpOnRelease() {
        PlayingActivity playing = play("123").get();
        KeyLog log = observeKeys(playing);
        // Codes are Android's: 7, 11 and 16 are digits 0, 4 and 9; 53 Y; 42 N; 62 space; 59 left
        // shift; 113 left ctrl; 19 up; 23 centre. Down-right sends 20 and 22, both pressed, then
        // both released.
        for (View key : new View[] {playing.btn0, playing.btn4, playing.btn9, playing.buttonY, playing.buttonN, playing.btnSpace,
                playing.btnShift, playing.btnCtrl, playing.iBtnUp, playing.iBtnDownRight, playing.iBtnCenter}) {
            press(key);
        }
        assertEquals(Arrays.asList("down 7", "up 7", "down 11", "up 11", "down 16", "up 16", "down 53", "up 53", "down 42", "up 42",
                "down 62", "up 62", "down 59", "up 59", "down 113", "up 113", "down 19", "up 19",
                "down 20", "down 22", "up 20", "up 22", "down 23", "up 23"), log.keys);
    }

    @Test
    public void aLockedKeyIsHeldUntilTouchedAgain() {
        PlayingActivity playing = play("123").get();
        KeyLog log = observeKeys(playing);
        // With Lock checked, a long click presses a key and holds it. The next touch-down first
        // releases it (up 62), then presses it as usual, and clears spaceLocked.
        playing.cbxLock.setChecked(true);
        settle();
        playing.btnSpace.performLongClick();
        assertEquals("Button Locked", snackbar(playing, "Button Locked"));
        assertEquals(Arrays.asList("down 62"), log.keys);
        touch(playing.btnSpace, MotionEvent.ACTION_DOWN);
        assertEquals(Arrays.asList("down 62", "up 62", "down 62"), log.keys);
        assertFalse(playing.spaceLocked);
    }

    @Test
    public void lockedKeysAreReleasedByTheCentreKeyOrUncheckingLock() {
        PlayingActivity playing = play("123").get();
        KeyLog log = observeKeys(playing);
        // Without Lock a long click sends nothing. With Lock, shift and up are held, and touching
        // the centre key releases every held key before its own down 23.
        playing.btnShift.performLongClick();
        assertTrue(log.keys.isEmpty());
        playing.cbxLock.setChecked(true);
        playing.btnShift.performLongClick();
        playing.iBtnUp.performLongClick();
        settle();
        touch(playing.iBtnCenter, MotionEvent.ACTION_DOWN);
        assertEquals("All Button Released", snackbar(playing, "All Button Released"));
        assertEquals(Arrays.asList("down 59", "down 19", "up 59", "up 19", "down 23"), log.keys);
        log.keys.clear();
        playing.btnCtrl.performLongClick();
        // Unchecking Lock releases held keys too, here ctrl, and clears every lock flag.
        playing.cbxLock.setChecked(false);
        assertEquals(Arrays.asList("down 113", "up 113"), log.keys);
        assertFalse(playing.ctrlLocked || playing.shiftLocked || playing.upLocked);
    }

    @Test
    public void showHideTogglesTheKeyRows() {
        PlayingActivity playing = play("123").get();
        View[] rows = {playing.linearLayoutDPAD, playing.linearLayoutNumeric, playing.linearLayoutTombolKhusus};
        playing.iBtnShowHide.performClick();
        for (View row : rows) assertEquals(View.GONE, row.getVisibility());
        // The toggle itself stays shown so that the rows can be brought back.
        assertTrue(playing.iBtnShowHide.isShown());
        playing.iBtnShowHide.performClick();
        for (View row : rows) assertEquals(View.VISIBLE, row.getVisibility());
    }

    @Test
    public void customKeysAreChosenSavedAndKeptAfterARestart() {
        PlayingActivity playing = play("123").get();
        KeyLog log = observeKeys(playing);
        assertEquals(label(KeyEvent.KEYCODE_ALT_LEFT), playing.btnMdp1.getText().toString());
        assertEquals(label(KeyEvent.KEYCODE_CTRL_LEFT), playing.btnMdp2.getText().toString());
        press(playing.btnMdp1);
        press(playing.btnMdp2);
        assertEquals(Arrays.asList("down 57", "up 57", "down 113", "up 113"), log.keys);

        playing.iBtnManageMDP.performClick();
        assertEquals(View.VISIBLE, playing.linearLayoutManageMdp.getVisibility());
        // Index i of a spinner stands for key code i + 7, so its 54 items cover 7 to 60. Index 53
        // shows code 60, KEYCODE_B - 7 picks B (30) and KEYCODE_Z - 7 picks Z (54).
        assertEquals(54, playing.spinner1.getCount());
        assertEquals(label(60), ((TextView) playing.spinner1.getAdapter().getView(53, null, playing.spinner1)).getText().toString());
        playing.spinner1.setSelection(KeyEvent.KEYCODE_B - 7);
        playing.spinner2.setSelection(KeyEvent.KEYCODE_Z - 7);
        idle();
        playing.btnSaveMDP.performClick();
        assertEquals(View.GONE, playing.linearLayoutManageMdp.getVisibility());
        assertEquals("30", KeyBindings.getSetting("mdp1"));
        assertEquals("54", KeyBindings.getSetting("mdp2"));
        assertEquals(label(KeyEvent.KEYCODE_B), playing.btnMdp1.getText().toString());
        log.keys.clear();
        press(playing.btnMdp1);
        press(playing.btnMdp2);
        assertEquals(Arrays.asList("down 30", "up 30", "down 54", "up 54"), log.keys);

        // The reset puts the static codes back to 57 and 113, but the settings table keeps its
        // rows. So B and Z after the restart can only come from what Save stored.
        newProcess();
        playing = play("123").get();
        assertEquals(label(KeyEvent.KEYCODE_B), playing.btnMdp1.getText().toString());
        assertEquals(label(KeyEvent.KEYCODE_Z), playing.btnMdp2.getText().toString());
    }

    @Test
    public void rotationRebuildsTheScreenKeepingItsWebView() {
        ActivityController<PlayingActivity> controller = play("123");
        PlayingActivity playing = controller.get();
        View webView = playing.webView;
        View oldKey = playing.btn1;
        java.util.concurrent.ExecutorService oldCountdown = playing.scheduler;
        Configuration landscape = new Configuration(playing.getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        // The same activity object must survive the change, so the screen handles rotation itself.
        // It moves the same web view into the new webviewPlace, inflates new keys and shuts the
        // old countdown down. KeyLog is attached afterwards, and the new 1 key sends code 8.
        controller.configurationChange(landscape);
        assertSame(playing, controller.get());
        assertSame(webView, playing.webView);
        assertSame(playing.findViewById(R.id.webviewPlace), webView.getParent());
        assertFalse(oldKey == playing.findViewById(R.id.btn1));
        assertTrue(oldCountdown.isShutdown());
        KeyLog log = observeKeys(playing);
        press(playing.findViewById(R.id.btn1));
        assertEquals(Arrays.asList("down 8", "up 8"), log.keys);
    }

    @Test
    public void closingBlanksThePageAndStopsTheCountdown() {
        ActivityController<PlayingActivity> controller = play("123");
        controller.destroy();
        assertEquals("about:blank", shadowOf(controller.get().webView).getLastLoadedUrl());
        assertTrue(controller.get().scheduler.isShutdown());
    }
}
