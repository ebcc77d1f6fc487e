/*
 * Stand-in for the Calligrapher library, which no package registry serves: a small replacement
 * with the two members that the app calls, written from its callers.
 */
package me.anwarshahriar.calligrapher;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Sets a font from the app's assets on the TextViews of an activity.
 */
public class Calligrapher {
    private final Context context;

    public Calligrapher(Context context) {
        this.context = context;
    }

    /**
     * Loads the asset font at fontPath and sets it on every TextView that the activity holds now:
     * those of its content, and with includeActionBar those of the whole window, the action bar's
     * title among them.
     */
    public void setFont(Activity activity, String fontPath, boolean includeActionBar) {
        Typeface typeface = Typeface.createFromAsset(context.getAssets(), fontPath);
        View root = includeActionBar
                ? activity.getWindow().getDecorView()
                : activity.findViewById(android.R.id.content);
        apply(root, typeface);
    }

    private void apply(View view, Typeface typeface) {
        if (view instanceof TextView) {
            ((TextView) view).setTypeface(typeface);
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                apply(group.getChildAt(i), typeface);
            }
        }
    }
}
