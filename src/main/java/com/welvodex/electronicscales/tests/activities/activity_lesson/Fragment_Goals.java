/*
 * Shows the image for one lesson. newInstance stores the lesson number in the fragment's argument
 * bundle under the key TAG. When the view is created, initView reads that number back and has
 * Picasso load the matching drawable, fitted to the ImageView. Lesson numbers 1 to 7 each map to
 * their own drawable; any other number, or missing arguments, leaves the image empty.
 */
package com.welvodex.electronicscales.tests.activities.activity_lesson;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.welvodex.electronicscales.tests.R;
import com.squareup.picasso.Picasso;

public class Fragment_Goals extends Fragment {

    private ImageView image;

    private Activity_Lesson activity;

    /**
     * Bundle key for the lesson number; newInstance writes it and initView reads it, so both must
     * use this same key.
     */
    private static final String TAG = "lesson" ;

    /**
     * The number travels in the arguments rather than a field, so the system restores it when it
     * recreates the fragment.
     */
    public static Fragment_Goals newInstance(int lessonNumber) {
        Bundle args = new Bundle();
        args.putInt(TAG, lessonNumber);
        Fragment_Goals fragment = new Fragment_Goals();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_goals, container , false);

        initView(rootView);

        return rootView;

    }

    private void initView(View rootView) {

        // The host must be an Activity_Lesson, or this cast throws ClassCastException.
        activity = (Activity_Lesson) getActivity();
        image = rootView.findViewById(R.id.image);

        Bundle bundle = getArguments();
        if (bundle != null) {
            // getInt returns 0 when the key is absent, and 0 matches no case below, so nothing is
            // loaded.
            int lessonNumber = bundle.getInt(TAG);

            // For example, lesson 3 loads l03. fit() makes Picasso wait until the ImageView has
            // been measured, then scale the drawable to its bounds.
            switch (lessonNumber) {
                case 1:
                    Picasso.with(activity)
                            .load(R.drawable.l01).fit().into(image);
                    break;

                case 2:
                    Picasso.with(activity)
                            .load(R.drawable.l02).fit().into(image);
                    break;

                case 3:
                    Picasso.with(activity)
                            .load(R.drawable.l03).fit().into(image);
                    break;

                case 4:
                    Picasso.with(activity)
                            .load(R.drawable.l04).fit().into(image);
                    break;

                case 5:
                    Picasso.with(activity)
                            .load(R.drawable.l05).fit().into(image);
                    break;

                case 6:
                    Picasso.with(activity)
                            .load(R.drawable.l06).fit().into(image);
                    break;

                case 7:
                    Picasso.with(activity)
                            .load(R.drawable.l07).fit().into(image);
                    break;
            }
        }

    }
}
