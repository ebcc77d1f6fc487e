/*
 * Prints a text picture of one lesson screen for a person to read, rather than asserting anything.
 * It starts a score server on a free port, points the app's server setting at it, opens the chosen
 * lesson for the chosen user, and waits until the goals image has loaded. It then lists the bottom
 * bar's tab titles with the current one in brackets, the tags of the visible fragments, and the
 * texts and image resource names found by walking the fragment container. The server is stopped in
 * finally, even when opening the lesson fails.
 */
package com.welvodex.electronicscales.tests;

import static com.welvodex.electronicscales.tests.Lessons.idleUntil;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.aurelhubert.ahbottomnavigation.AHBottomNavigation;
import com.welvodex.electronicscales.tests.activities.activity_lesson.Activity_Lesson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import scoreserver.ScoreServer;

/**
 * The README's start command, not part of the test run: starts the score server, signs in the
 * user given as -Duser, opens lesson -Dlesson under Robolectric and prints what the screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class LessonStart {

    @Test
    public void start() throws Exception {
        ScoreServer server = new ScoreServer(0);
        // The URL has to be built after the constructor, because port 0 is only resolved then, and
        // it has to be set before the lesson opens so that Remote reads it; Retrofit requires the
        // trailing slash on a base URL.
        System.setProperty("score.server", "http://localhost:" + server.port() + "/");
        try {
            // When -Dlesson or -Duser is absent, lesson 1 and user "student" are used.
            Activity_Lesson activity = Lessons.open(Integer.getInteger("lesson", 1), System.getProperty("user", "student"));
            AHBottomNavigation navBar = activity.findViewById(R.id.navBar);
            ImageView goals = activity.findViewById(R.id.image);
            // A null goals view ends the wait at once instead of running out idleUntil's rounds.
            idleUntil(() -> goals == null || goals.getDrawable() != null);

            StringBuilder screen = new StringBuilder("== " + activity.getTitle() + "\ntabs:");
            for (int i = 0; i < navBar.getItemsCount(); i++) {
                // Only the current tab gets brackets; for example, with tab 0 current the line
                // reads "tabs: [first] second third".
                screen.append(i == navBar.getCurrentItem() ? " [" : " ")
                        .append(navBar.getItem(i).getTitle(activity))
                        .append(i == navBar.getCurrentItem() ? "]" : "");
            }
            for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
                if (fragment.isVisible()) screen.append("\nshown: ").append(fragment.getTag());
            }
            describe(activity.findViewById(R.id.fragment_container), screen);
            System.out.println(screen);
        } finally {
            server.stop();
        }
    }

    private static void describe(View view, StringBuilder screen) {
        // A view that is not shown, for example one inside a hidden fragment, is skipped together
        // with all of its children.
        if (!view.isShown()) return;
        if (view instanceof TextView) {
            screen.append("\ntext: ").append(((TextView) view).getText());
        } else if (view instanceof ImageView && ((ImageView) view).getDrawable() instanceof BitmapDrawable) {
            // shownResource gives -1 when the bitmap cannot be traced to a resource, and that is
            // printed as "?"; an ImageView whose drawable is not a BitmapDrawable prints nothing.
            int id = Lessons.shownResource((ImageView) view);
            screen.append("\nimage: ").append(id == -1 ? "?" : view.getResources().getResourceEntryName(id));
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                describe(((ViewGroup) view).getChildAt(i), screen);
            }
        }
    }
}
