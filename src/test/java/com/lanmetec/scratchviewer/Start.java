/*
 * Starts MainActivity under Robolectric and prints its visible view tree to standard output, one
 * line per leaf view, so the screen can be read without a device.
 */
package com.lanmetec.scratchviewer;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: launches MainActivity as the launcher does (with -Dlink=URL, as the VIEW intent that
 * such a link opens) and prints what the screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void start() {
        String link = System.getProperty("link");
        // A missing link property means a plain launcher start; otherwise the property is parsed
        // as the data URI of a VIEW intent.
        Intent intent = link == null
                ? new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                : new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        // setup() runs the activity through its lifecycle to the resumed, visible state before the
        // view tree is read.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        print(activity.getWindow().getDecorView());
    }

    /**
     * Walks the tree depth-first; a hidden view is skipped with its whole subtree, and a group
     * that has a content description is printed as one line without visiting its children.
     */
    static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) return;
        String name = view.getClass().getSimpleName();
        // CompoundButton extends TextView, so this branch must come before the TextView one or
        // checkboxes would print without their state.
        if (view instanceof CompoundButton) {
            System.out.println(name + " [" + (((CompoundButton) view).isChecked() ? "x" : " ") + "] " + ((TextView) view).getText());
        } else if (view instanceof TextView) {
            TextView text = (TextView) view;
            // Empty text falls back to the hint in parentheses, which prints "(null)" when no hint
            // is set.
            System.out.println(name + ": " + (text.length() > 0 ? text.getText() : "(" + text.getHint() + ")"));
        } else if (view.getContentDescription() != null) {
            System.out.println(name + ": " + view.getContentDescription());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
        }
    }
}
