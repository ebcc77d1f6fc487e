/*
 * Checks each lesson's three-question test against a real score server on a free loopback port.
 * The server is started before every test and stopped after it, with the app's "score.server"
 * property pointed at it. Helpers open the test tab, wait until the progress dialog shown during a
 * server call has closed, and then read the score dialog. The tests cover grading and storing a
 * score for lessons 1 to 7, showing an already stored score without grading again, and the toasts
 * for an HTTP error, an answer cut short and a refused connection.
 */
package com.welvodex.electronicscales.tests;

import static com.welvodex.electronicscales.tests.Lessons.fragment;
import static com.welvodex.electronicscales.tests.Lessons.idleUntil;
import static com.welvodex.electronicscales.tests.Lessons.open;
import static com.welvodex.electronicscales.tests.Lessons.tab;
import static com.welvodex.electronicscales.tests.Lessons.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.aurelhubert.ahbottomnavigation.AHBottomNavigation;
import com.sun.net.httpserver.HttpServer;
import com.welvodex.electronicscales.tests.Services.Remote;
import com.welvodex.electronicscales.tests.Services.Service;
import com.welvodex.electronicscales.tests.activities.activity_lesson.Activity_Lesson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.Map;

import scoreserver.ScoreServer;

@RunWith(RobolectricTestRunner.class)
public class ScoreTest {
    /** Each lesson's correct option per question 1 to 3, and its test's name. */
    private static final int[][] KEYS = {{}, {2, 1, 3}, {3, 2, 2}, {1, 1, 4}, {2, 1, 1}, {1, 2, 1}, {1, 2, 2}, {2, 1, 1}};
    /**
     * Index 0 of both arrays is padding, so lesson numbers 1 to 7 index them directly; NAMES holds
     * the test title expected in the score dialog.
     */
    private static final String[] NAMES = {"", "إختبار الدرس الاول", "إختبار الدرس الثاني", "إختبار الدرس الثالث",
            "إختبار الدرس الرابع", "إختبار الدرس الخامس", "إختبار الدرس السادس", "إختبار الدرس السابع"};

    /**
     * A new server is created for each test, so stored scores never carry over from one test to
     * the next.
     */
    private ScoreServer server;

    @Before
    public void startServer() throws IOException {
        // Port 0 picks a free port, and pointAt must run afterwards because the URL depends on it.
        server = new ScoreServer(0);
        pointAt("/");
    }

    /** Points the app's server setting at path on the test's server. */
    private void pointAt(String path) {
        // The path becomes Retrofit's base URL: with "/" the calls reach /FinalResult and
        // /sendTest, while "/missing/" matches no context and gets a 404.
        System.setProperty("score.server", "http://localhost:" + server.port() + path);
    }

    @After
    public void stopServer() {
        server.stop();
        // Clearing the property sends Remote back to its localhost:8080 default.
        System.clearProperty("score.server");
    }

    /** Opens lesson's test tab once the server has answered. */
    private static Fragment openTest(Activity_Lesson activity, int lesson) throws InterruptedException {
        // Position 2 is the test tab, and its fragment is tagged "fragment_test" followed by the
        // lesson, for example fragment_test4.
        tab(activity, 2);
        awaitServer();
        return fragment(activity, "fragment_test" + lesson);
    }

    /** Waits until the server's answer has closed the progress dialog. */
    private static void awaitServer() throws InterruptedException {
        // The wait ends once the latest dialog is anything other than a showing ProgressDialog,
        // including when there is no dialog at all; otherwise idleUntil fails after its rounds.
        idleUntil(() -> {
            Dialog dialog = ShadowDialog.getLatestDialog();
            return !(dialog instanceof ProgressDialog && dialog.isShowing());
        });
    }

    private static Dialog scoreDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertFalse(dialog instanceof ProgressDialog);
        assertTrue(dialog.isShowing());
        return dialog;
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    private String stored(String user, int lesson) throws IOException {
        Map<String, String> fields = new HashMap<>();
        fields.put("myusername", user);
        fields.put("testnum", String.valueOf(lesson));
        // Reads the server's copy synchronously through the app's own Retrofit interface; a result
        // of "f" means nothing is stored.
        return Remote.getRetrofit().create(Service.class).FinalResult(fields).execute().body().getResult();
    }

    @Test
    public void eachLessonsTestIsGradedSentAndShown() throws Exception {
        for (int lesson = 1; lesson <= 7; lesson++) {
            Activity_Lesson activity = open(lesson, "student");
            // Tapping the test tab again while it shows starts the test afresh in its place.
            openTest(activity, lesson);
            // The fragment inspected is the one returned by the second call, and its result button
            // must still be gone.
            Fragment test = openTest(activity, lesson);
            View btnResult = view(test, "btnResult");
            assertEquals(View.GONE, btnResult.getVisibility());

            // Question 1 changed from right to wrong, 2 and 3 right; the button shows once all
            // three have a pick.
            int[] key = KEYS[lesson];
            // Radio ids are "rb_" followed by the question and the option. For lesson 1, with key
            // {2,1,3}, the clicks are rb_12, then rb_11, which switches question 1 to a wrong
            // option, then rb_21 and rb_33.
            view(test, "rb_1" + key[0]).performClick();
            view(test, "rb_1" + (key[0] == 1 ? 2 : 1)).performClick();
            view(test, "rb_2" + key[1]).performClick();
            assertEquals(View.GONE, btnResult.getVisibility());
            view(test, "rb_3" + key[2]).performClick();
            assertEquals(View.VISIBLE, btnResult.getVisibility());

            btnResult.performClick();
            awaitServer();
            Dialog dialog = scoreDialog();
            assertEquals("student", text(dialog, R.id.tvName));
            assertEquals(NAMES[lesson], text(dialog, R.id.tvTestName));
            // The degree is the test's maximum of 3; with one wrong answer the result is 2, and
            // the server must hold the same 2 for this user and lesson.
            assertEquals("3", text(dialog, R.id.tvTestDegree));
            assertEquals("2", text(dialog, R.id.tvResult));
            assertEquals("2", stored("student", lesson));

            // Cancel must close the dialog, leave only the content fragment visible and move the
            // bar to tab 1, all checked before the next lesson's round.
            dialog.findViewById(R.id.btnCancel).performClick();
            idleUntil(() -> fragment(activity, "fragment_content").isVisible());
            for (Fragment shown : activity.getSupportFragmentManager().getFragments()) {
                // The tag serves as the failure message; each fragment's visibility must equal
                // whether it is the content fragment.
                assertEquals(shown.getTag(), "fragment_content".equals(shown.getTag()), shown.isVisible());
            }
            assertFalse(dialog.isShowing());
            assertEquals(1, ((AHBottomNavigation) activity.findViewById(R.id.navBar)).getCurrentItem());
        }
    }

    @Test
    public void aStoredScoreIsShownWithoutGradingAgain() throws Exception {
        // Stores score 1 for lesson 4 before the screen opens, as an earlier finished attempt
        // would.
        Map<String, String> fields = new HashMap<>();
        fields.put("myusername", "student");
        fields.put("userQ", "1");
        fields.put("testnum", "4");
        Remote.getRetrofit().create(Service.class).sendTest(fields).execute();

        Fragment test = openTest(open(4, "student"), 4);
        // Opening the tab shows the stored score straight away, and the result button is already
        // visible with no picks made.
        Dialog shown = scoreDialog();
        assertEquals("1", text(shown, R.id.tvResult));
        View btnResult = view(test, "btnResult");
        assertEquals(View.VISIBLE, btnResult.getVisibility());

        shown.dismiss();
        // Pressing the button shows a new dialog with the same 1, and the server still holds 1
        // afterwards.
        btnResult.performClick();
        Dialog again = scoreDialog();
        assertNotSame(shown, again);
        assertEquals("1", text(again, R.id.tvResult));
        assertEquals("1", stored("student", 4));
    }

    @Test
    public void serverTroubleShowsItsToast() throws Exception {
        // An HTTP error: the setting names a path that the server does not serve.
        pointAt("/missing/");
        // A 404 on FinalResult while the test opens gives the first toast.
        openTest(open(3, "student"), 3);
        assertEquals("حدث خطا", ShadowToast.getTextOfLatestToast());

        // Sending the score meets the HTTP error too.
        pointAt("/");
        Fragment test = openTest(open(6, "student"), 6);
        for (String pick : new String[]{"rb_11", "rb_21", "rb_31"}) view(test, pick).performClick();
        // The setting is switched only after the tab has opened, so the 404 hits sendTest and
        // gives a different toast.
        pointAt("/missing/");
        view(test, "btnResult").performClick();
        awaitServer();
        assertEquals("خطأ", ShadowToast.getTextOfLatestToast());

        // An answer cut short (gzip announced, no body) fails with no message: the progress
        // dialog closes all the same, on opening each lesson's test and on sending its score.
        HttpServer cut = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        cut.createContext("/", exchange -> {
            exchange.getResponseHeaders().set("Content-Encoding", "gzip");
            // A length of -1 sends headers only, so the announced gzip body is empty and the
            // client's read fails.
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        cut.start();
        String cutUrl = "http://localhost:" + cut.getAddress().getPort() + "/";
        try {
            for (int lesson = 1; lesson <= 7; lesson++) {
                // In each round the test opens against the cut server, opens again against the
                // real one so that picks can be made, then sends to the cut server; every
                // awaitServer returning shows the progress dialog closed.
                System.setProperty("score.server", cutUrl);
                openTest(open(lesson, "student"), lesson);
                pointAt("/");
                test = openTest(open(lesson, "student"), lesson);
                for (String pick : new String[]{"rb_11", "rb_21", "rb_31"}) view(test, pick).performClick();
                System.setProperty("score.server", cutUrl);
                view(test, "btnResult").performClick();
                awaitServer();
            }
        } finally {
            cut.stop(0);
        }

        // No server listens: the connection is refused.
        server.stop();
        pointAt("/");
        openTest(open(3, "student"), 3);
        assertEquals("تحقق من الاتصال بالانترنت", ShadowToast.getTextOfLatestToast());
    }
}
