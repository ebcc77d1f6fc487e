/*
 * Checks the lesson screen under Robolectric through the Lessons helpers. The tests cover the
 * three-tab bottom bar opening on the goals fragment with the lesson's image and the asset font on
 * the title, and back moving from content to goals and then out, also after recreation. They also
 * cover the content pager's arrows and page label, and a page's video button starting
 * VideoActivity with that lesson's video address. Each test opens its own activity for a fixed
 * lesson and user, and idles the main looper after actions that post work before it asserts.
 */
package com.welvodex.electronicscales.tests;

import static android.os.Looper.getMainLooper;
import static com.welvodex.electronicscales.tests.Lessons.fragment;
import static com.welvodex.electronicscales.tests.Lessons.idleUntil;
import static com.welvodex.electronicscales.tests.Lessons.open;
import static com.welvodex.electronicscales.tests.Lessons.shownResource;
import static com.welvodex.electronicscales.tests.Lessons.tab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.viewpager.widget.ViewPager;

import com.aurelhubert.ahbottomnavigation.AHBottomNavigation;
import com.welvodex.electronicscales.tests.activities.activity_lesson.Activity_Lesson;
import com.welvodex.electronicscales.tests.activities.activity_video.VideoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowVideoView;

/**
 * These tests only select tabs 0 and 1; the test tab at position 2 is exercised in ScoreTest.
 */
@RunWith(RobolectricTestRunner.class)
public class LessonTest {

    @Test
    public void opensOnGoalsWithThreeTabsTheLessonsImageAndTheFont() throws InterruptedException {
        // For lesson 5, the goals image must come from drawable l05.
        Activity_Lesson activity = open(5, "student");
        AHBottomNavigation navBar = activity.findViewById(R.id.navBar);
        assertEquals(3, navBar.getItemsCount());
        assertEquals(0, navBar.getCurrentItem());
        assertTrue(fragment(activity, "fragment_goals").isVisible());

        ImageView image = fragment(activity, "fragment_goals").requireView().findViewById(R.id.image);
        // The image arrives through Picasso, off the main thread, so right after opening the
        // drawable is still null.
        idleUntil(() -> image.getDrawable() != null);
        assertEquals(R.drawable.l05, shownResource(image));

        // The search runs over the whole decor view so that it reaches the action bar's title; the
        // typeface's family name must carry the JannaLT-Regular.ttf asset path.
        TextView title = find(activity.getWindow().getDecorView(), activity.getTitle().toString());
        assertTrue(shadowOf(title.getTypeface()).getFontDescription().getFamilyName().contains("JannaLT-Regular.ttf"));
    }

    /**
     * A depth-first search that returns the first TextView whose text equals the given text
     * exactly, or null when none matches.
     */
    private static TextView find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return (TextView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void backReturnsToGoalsThenClosesTheScreen() {
        Activity_Lesson activity = open(1, "student");
        AHBottomNavigation navBar = activity.findViewById(R.id.navBar);
        tab(activity, 1);
        assertTrue(fragment(activity, "fragment_content").isVisible());

        // The first back press from the content tab must show goals, hide content, move the bar to
        // tab 0 and leave the activity running; idling lets the fragment transaction run first.
        activity.onBackPressed();
        shadowOf(getMainLooper()).idle();
        assertTrue(fragment(activity, "fragment_goals").isVisible());
        assertTrue(fragment(activity, "fragment_content").isHidden());
        assertEquals(0, navBar.getCurrentItem());
        assertFalse(activity.isFinishing());

        // A second back press, with goals already showing, finishes the activity.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());

        // After a rotation, back hides the restored content and shows the restored goals.
        ActivityController<Activity_Lesson> controller = Robolectric.buildActivity(Activity_Lesson.class, activity.getIntent()).setup();
        // Content is selected on the live activity before recreate, so the restored fragments are
        // found again through their tags.
        tab(controller.get(), 1);
        Activity_Lesson rotated = controller.recreate().get();
        rotated.onBackPressed();
        shadowOf(getMainLooper()).idle();
        assertTrue(fragment(rotated, "fragment_goals").isVisible());
        assertTrue(fragment(rotated, "fragment_content").isHidden());
    }

    @Test
    public void arrowsPageThroughTheContentAndMoveTheLabel() {
        Activity_Lesson activity = open(2, "student");
        tab(activity, 1);
        View content = fragment(activity, "fragment_content").requireView();
        TextView tvPage = content.findViewById(R.id.tvPage);
        View back = content.findViewById(R.id.imageBack);
        View next = content.findViewById(R.id.imageNext);
        // The label shows the current page over the total; lesson 2 has 11 pages, and the back
        // arrow is invisible on page 1.
        assertEquals("الصفحة (1/11)", tvPage.getText().toString());
        assertEquals(View.INVISIBLE, back.getVisibility());

        next.performClick();
        assertEquals("الصفحة (2/11)", tvPage.getText().toString());
        assertEquals(View.VISIBLE, back.getVisibility());
        assertEquals(View.VISIBLE, next.getVisibility());

        // Nine more taps go from page 2 to page 11, where the next arrow becomes invisible.
        for (int page = 3; page <= 11; page++) next.performClick();
        assertEquals("الصفحة (11/11)", tvPage.getText().toString());
        assertEquals(View.INVISIBLE, next.getVisibility());

        back.performClick();
        assertEquals("الصفحة (10/11)", tvPage.getText().toString());
        // Label 10 pairs with pager index 9 because the label counts from 1 and the pager from 0.
        assertEquals(9, ((ViewPager) content.findViewById(R.id.pager)).getCurrentItem());
    }

    @Test
    public void lastPageOpensTheLessonsVideo() {
        Activity_Lesson activity = open(7, "student");
        tab(activity, 1);
        View content = fragment(activity, "fragment_content").requireView();
        // Four taps of the next arrow move lesson 7 from page 1 to page 5.
        for (int page = 2; page <= 5; page++) content.findViewById(R.id.imageNext).performClick();
        shadowOf(getMainLooper()).idle();
        ViewPager pager = content.findViewById(R.id.pager);
        View video = null;
        // The pager holds neighbouring pages as children as well, so the test takes whichever
        // child has a visible video button instead of a fixed child index.
        for (int i = 0; i < pager.getChildCount(); i++) {
            View button = pager.getChildAt(i).findViewById(R.id.btnVideo);
            if (button.getVisibility() == View.VISIBLE) video = button;
        }
        video.performClick();

        // Robolectric records the started intent instead of launching it; its component and its
        // "url" extra identify lesson 7's video.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("https://media.example/qm/vid/7.mp4", started.getStringExtra("url"));

        // Building the player from that same intent checks the extras end to end: the URI is set,
        // playback is started, and the heading equals the "title" extra.
        VideoActivity player = Robolectric.buildActivity(VideoActivity.class, started).setup().get();
        VideoView videoView = player.findViewById(R.id.videoView);
        assertEquals("https://media.example/qm/vid/7.mp4", shadowOf(videoView).getVideoURIString());
        assertEquals(ShadowVideoView.START, shadowOf(videoView).getCurrentVideoState());
        assertEquals(started.getStringExtra("title"),
                ((TextView) player.findViewById(R.id.tvTitle)).getText().toString());
    }
}
