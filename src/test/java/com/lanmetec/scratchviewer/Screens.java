package com.lanmetec.scratchviewer;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import data.access.DatabaseHolder;
import viewer.storage.KeyBindings;

/** What the screen tests share: a fresh process for each test, and the user's hands. */
@RunWith(RobolectricTestRunner.class)
public abstract class Screens {
    /** Robolectric keeps static fields between tests; a new process starts without them. */
    @Before
    public void newProcess() {
        DatabaseHolder.database = null;
        MainActivity.interstitialAd = null;
        MainActivity.playCount = 0;
        PlayingActivity.projectId = "";
        KeyBindings.mdp1KeyCode = 57;
        KeyBindings.mdp2KeyCode = 113;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /**
     * Lets any snackbar time out. A snackbar asked for while another shows waits in a queue that
     * holds it weakly, so a garbage collection can drop it: tests let the last one go first.
     */
    static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
    }

    static MainActivity main() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return main;
    }

    /** Types the id into the main screen, taps Play and opens the screen that it starts. */
    static ActivityController<PlayingActivity> play(String id) {
        MainActivity main = main();
        main.newIdSwitch.performClick();
        main.projectIdEditText.setText(id);
        main.playButton.performClick();
        return Robolectric.buildActivity(PlayingActivity.class, shadowOf(main).getNextStartedActivity()).setup();
    }

    /** The list's row views, as laid out. */
    static List<View> rows(MainActivity main) {
        idle();
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < main.listView.getChildCount(); i++) rows.add(main.listView.getChildAt(i));
        return rows;
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** Waits up to three seconds for the expected snackbar; returns the newest one shown. */
    static String snackbar(Activity activity, String expected) {
        String shown = null;
        for (int step = 0; step < 30 && !expected.equals(shown); step++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            shown = newestSnackbar(activity.getWindow().getDecorView());
        }
        return shown;
    }

    static String newestSnackbar(View view) {
        String found = view.getId() == com.google.android.material.R.id.snackbar_text ? ((TextView) view).getText().toString() : null;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            String inner = newestSnackbar(((ViewGroup) view).getChildAt(i));
            if (inner != null) found = inner;
        }
        return found;
    }

    static void touch(View view, int action) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 0, 0, 0));
    }

    static void press(View view) {
        touch(view, MotionEvent.ACTION_DOWN);
        touch(view, MotionEvent.ACTION_UP);
    }

    /** Observes the keys that reach the playing screen's web view, as "down 8" or "up 8". */
    static class KeyLog extends WebView {
        final List<String> keys = new ArrayList<>();

        KeyLog(Context context) {
            super(context);
        }

        @Override
        public boolean dispatchKeyEvent(KeyEvent event) {
            keys.add((event.getAction() == KeyEvent.ACTION_DOWN ? "down " : "up ") + event.getKeyCode());
            return true;
        }
    }

    static KeyLog observeKeys(PlayingActivity playing) {
        KeyLog log = new KeyLog(playing);
        playing.webView = log;
        return log;
    }
}
