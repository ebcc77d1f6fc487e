/*
 * Supplies a ViewPager with one inflated page per PagerModel, each showing the model's image
 * resource. Only a model of type 2 makes the page's video button visible, and a tap on it is
 * passed to the owning Fragment_Content's setUrl(). Each page is a plain View that serves as its
 * own key, so the pager matches pages by identity and removes the view when a page is dropped.
 */
package com.welvodex.electronicscales.tests.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.welvodex.electronicscales.tests.R;
import com.welvodex.electronicscales.tests.activities.activity_lesson.Activity_Lesson;
import com.welvodex.electronicscales.tests.activities.activity_lesson.Fragment_Content;
import com.welvodex.electronicscales.tests.models.PagerModel;

import java.util.List;

/**
 * Shows each lesson page's image; a type-2 page also offers the lesson's video.
 */
public class Pager_Adapter extends PagerAdapter {
    /**
     * The list's size is the page count, and pager positions index straight into it.
     */
    private List<PagerModel> list;
    private Activity_Lesson activity;
    private Fragment_Content fragment;

    public Pager_Adapter(List<PagerModel> list, Activity_Lesson activity, Fragment_Content fragment) {
        this.list = list;
        this.activity = activity;
        this.fragment = fragment;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // attachToRoot is false because the view is added to the container below; instantiateItem
        // must place the page in the container before returning it.
        View view = LayoutInflater.from(activity).inflate(R.layout.item_page, container, false);
        ImageView image = view.findViewById(R.id.image);
        Button btnVideo = view.findViewById(R.id.btnVideo);
        PagerModel model = list.get(position);
        image.setImageResource(model.getImage());
        // For other types the button keeps whatever visibility item_page gives it; only the type-2
        // branch changes its visibility and wires a click.
        if (model.getType() == 2) {
            btnVideo.setVisibility(View.VISIBLE);
            btnVideo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    fragment.setUrl();
                }
            });
        }
        container.addView(view);
        return view;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // instantiateItem returns the page view itself as the key, so reference equality is the
        // whole match.
        return view == object;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }
}
