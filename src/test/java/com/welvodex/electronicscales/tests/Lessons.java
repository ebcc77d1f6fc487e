package com.welvodex.electronicscales.tests;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.aurelhubert.ahbottomnavigation.AHBottomNavigation;
import com.welvodex.electronicscales.tests.activities.activity_lesson.Activity_Lesson;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Starts Activity_Lesson as the app's lesson list would, and reads what it shows.
 */
final class Lessons {
    private Lessons() {
    }

    /**
     * Signs user in where the app's sign-in keeps the id (none when null), then opens lesson.
     */
    static Activity_Lesson open(int lesson, String user) {
        Context app = RuntimeEnvironment.getApplication();
        if (user != null) {
            app.getSharedPreferences("user", Context.MODE_PRIVATE).edit().putString("user_id", user).commit();
        }
        Intent intent = new Intent(app, Activity_Lesson.class).putExtra("lesson", lesson);
        Activity_Lesson activity = Robolectric.buildActivity(Activity_Lesson.class, intent).setup().get();
        shadowOf(getMainLooper()).idle();
        return activity;
    }

    /** Taps tab position of the bottom bar. */
    static void tab(Activity_Lesson activity, int position) {
        AHBottomNavigation navBar = activity.findViewById(R.id.navBar);
        navBar.setCurrentItem(position);
        shadowOf(getMainLooper()).idle();
    }

    static Fragment fragment(Activity_Lesson activity, String tag) {
        return activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    static View view(Fragment fragment, String idName) {
        Context context = fragment.requireContext();
        return fragment.requireView().findViewById(
                context.getResources().getIdentifier(idName, "id", context.getPackageName()));
    }

    /**
     * The drawable resource that an ImageView's bitmap was decoded from, or -1. Where Picasso has
     * scaled it (fit()), the bitmap shown is made from the decoded one.
     */
    static int shownResource(ImageView image) {
        Bitmap bitmap = ((BitmapDrawable) image.getDrawable()).getBitmap();
        Bitmap source = shadowOf(bitmap).getCreatedFromBitmap();
        return source == null ? shadowOf(bitmap).getCreatedFromResId() : shadowOf(source).getCreatedFromResId();
    }

    /**
     * Runs the main looper until done holds, as work on other threads comes back to it (Picasso's
     * after a delay, so the clock moves too).
     */
    static void idleUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50));
            if (done.getAsBoolean()) return;
            Thread.sleep(20);
        }
        fail("timed out");
    }
}
