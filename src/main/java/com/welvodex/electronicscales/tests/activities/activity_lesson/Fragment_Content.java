/*
 * Shows a lesson's pages in a swipeable image pager with back and next arrows and a page counter,
 * and can open the lesson's video in VideoActivity. newInstance stores the lesson number in the
 * arguments. initView, run from onCreateView, reads that number to choose one of seven fixed image
 * lists and a video address. The page listener keeps the counter and the arrows in step with the
 * selected page. setUrl starts the video screen with the address chosen in initView, so it depends
 * on the view having been created first.
 */
package com.welvodex.electronicscales.tests.activities.activity_lesson;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.welvodex.electronicscales.tests.R;
import com.welvodex.electronicscales.tests.activities.activity_video.VideoActivity;
import com.welvodex.electronicscales.tests.adapters.Pager_Adapter;
import com.welvodex.electronicscales.tests.models.PagerModel;

import java.util.ArrayList;
import java.util.List;

public class Fragment_Content extends Fragment {
    /**
     * Also serves as the argument key for the lesson number.
     */
    private static final String TAG = "lesson";
    /**
     * Host activity cast in initView; it is passed to the adapter and used as the Intent context
     * in setUrl. Any other host activity fails that cast.
     */
    private Activity_Lesson activity;
    private ViewPager pager;
    private Pager_Adapter pager_adapter;
    /**
     * Filled from the chosen lesson's list; its size is the total shown in the counter and the
     * bound for the last-page check.
     */
    private List<PagerModel> imagesList;
    private ImageView imageBack;
    private ImageView imageNext;
    private TextView tvPage;

    /**
     * Video address picked by lesson in initView; it stays null when there are no arguments or the
     * number has no case.
     */
    private String url;
    public static Fragment_Content newInstance(int lesson) {
        Bundle args = new Bundle();
        args.putInt(TAG,lesson);
        Fragment_Content fragment = new Fragment_Content();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_content, container, false);
        initView(view);
        return view;
    }

    private void initView(View view) {
        activity = (Activity_Lesson) getActivity();
        // A new list on each view creation keeps pages from being added twice when the view is
        // rebuilt.
        imagesList=new ArrayList<>();
        pager = view.findViewById(R.id.pager);
        imageBack=view.findViewById(R.id.imageBack);
        imageNext=view.findViewById(R.id.imageNext);
        tvPage=view.findViewById(R.id.tvPage);

        Bundle arguments = getArguments();
        if (arguments!=null) {
            // Lessons 1 to 7 each set a video address and a page list. Any other number leaves the
            // list empty and url null, and the counter then reads (1/0).
            switch (arguments.getInt(TAG)) {
                case 1:
                    url="https://media.example/qm/vid/1.mp4";
                    imagesList.addAll(getImageLesson1());
                    break;
                case 2:
                    url="https://media.example/qm/vid/2.mp4";
                    imagesList.addAll(getImageLesson2());
                    break;
                case 3:
                    imagesList.addAll(getImageLesson3());
                    url="https://media.example/qm/vid/3.mp4";

                    break;
                case 4:
                    imagesList.addAll(getImageLesson4());
                    url="https://media.example/qm/vid/4.mp4";
                    break;
                case 5:
                    imagesList.addAll(getImageLesson5());
                    url="https://media.example/qm/vid/5.mp4";
                    break;
                case 6:
                    imagesList.addAll(getImageLesson6());
                    url="https://media.example/qm/vid/6.mp4";
                    break;
                case 7:
                    imagesList.addAll(getImageLesson7());
                    url="https://media.example/qm/vid/7.mp4";
                    break;
            }
        }
        // The adapter gets the page list, the host activity and this fragment.
        pager_adapter = new Pager_Adapter(imagesList, activity, this);
        pager.setAdapter(pager_adapter);
        pager.setCurrentItem(0);
        // The counter reads "الصفحة (current/total)" with a 1-based current page; lesson 1's six
        // pages start at (1/6).
        String pagination = "الصفحة (" + (pager.getCurrentItem() + 1) + "/" + imagesList.size() + ")";
        tvPage.setText(pagination);


        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                String pagination = "الصفحة (" + (position + 1) + "/" + imagesList.size() + ")";
                tvPage.setText(pagination);

                // The first page hides back, the last hides next, and any other page shows both.
                // With lesson 5's six pages, position 5 equals size minus 1 and hides next. With a
                // single page, position 0 takes the first branch, so next stays visible.
                if (position==0){
                    imageBack.setVisibility(View.INVISIBLE);
                    imageNext.setVisibility(View.VISIBLE);
                }
                else if (position==imagesList.size()-1){
                    imageBack.setVisibility(View.VISIBLE);
                    imageNext.setVisibility(View.INVISIBLE);
                }else {
                    imageBack.setVisibility(View.VISIBLE);
                    imageNext.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        imageNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ViewPager clamps the index, so a tap past either end leaves the page where it
                // is.
                pager.setCurrentItem(pager.getCurrentItem() + 1);
            }
        });
        imageBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pager.setCurrentItem(pager.getCurrentItem() - 1);

            }
        });

    }

    /**
     * Each lesson list holds its page images built with 1 as the second argument, then ends with
     * one image built with 2. Lesson 1 has five plus one, six in all.
     */
    private List<PagerModel> getImageLesson1() {
        List<PagerModel> list=new ArrayList<>();
        list.add(new PagerModel(R.drawable.l002,1));
        list.add(new PagerModel(R.drawable.l003,1));
        list.add(new PagerModel(R.drawable.l004,1));
        list.add(new PagerModel(R.drawable.l005,1));
        list.add(new PagerModel(R.drawable.l0066,1));

        list.add(new PagerModel(R.drawable.l001,2));
        return list;
    }
    /**
     * Lesson 2 has ten plus one, eleven pages.
     */
    private List<PagerModel> getImageLesson2() {
        List<PagerModel> list=new ArrayList<>();
        list.add(new PagerModel(R.drawable.l007,1));
        list.add(new PagerModel(R.drawable.l008,1));
        list.add(new PagerModel(R.drawable.l009,1));
        list.add(new PagerModel(R.drawable.l010,1));
        list.add(new PagerModel(R.drawable.l011,1));
        list.add(new PagerModel(R.drawable.l012,1));
        list.add(new PagerModel(R.drawable.l013,1));
        list.add(new PagerModel(R.drawable.l014,1));
        list.add(new PagerModel(R.drawable.l015,1));
        list.add(new PagerModel(R.drawable.l067,1));

        list.add(new PagerModel(R.drawable.l006,2));
        return list;
    }
    /**
     * Lesson 3 has nine plus one, ten pages.
     */
    private List<PagerModel> getImageLesson3() {
        List<PagerModel> list=new ArrayList<>();
        list.add(new PagerModel(R.drawable.l017,1));
        list.add(new PagerModel(R.drawable.l018,1));
        list.add(new PagerModel(R.drawable.l019,1));
        list.add(new PagerModel(R.drawable.l020,1));
        list.add(new PagerModel(R.drawable.l021,1));
        list.add(new PagerModel(R.drawable.l022,1));
        list.add(new PagerModel(R.drawable.l023,1));
        list.add(new PagerModel(R.drawable.l024,1));
        list.add(new PagerModel(R.drawable.l025,1));

        list.add(new PagerModel(R.drawable.l016,2));
        return list;
    }
    /**
     * Lesson 4 has twelve plus one, thirteen pages.
     */
    private List<PagerModel> getImageLesson4() {
        List<PagerModel> list=new ArrayList<>();
        list.add(new PagerModel(R.drawable.l027,1));
        list.add(new PagerModel(R.drawable.l028,1));
        list.add(new PagerModel(R.drawable.l029,1));
        list.add(new PagerModel(R.drawable.l030,1));
        list.add(new PagerModel(R.drawable.l031,1));
        list.add(new PagerModel(R.drawable.l032,1));
        list.add(new PagerModel(R.drawable.l033,1));
        list.add(new PagerModel(R.drawable.l034,1));
        list.add(new PagerModel(R.drawable.l035,1));
        list.add(new PagerModel(R.drawable.l068,1));
        list.add(new PagerModel(R.drawable.l069,1));
        list.add(new PagerModel(R.drawable.l070,1));

        list.add(new PagerModel(R.drawable.l026,2));

        return list;
    }
    /**
     * Lesson 5 has five plus one, six pages.
     */
    private List<PagerModel> getImageLesson5() {
        List<PagerModel> list=new ArrayList<>();
        list.add(new PagerModel(R.drawable.l037,1));
        list.add(new PagerModel(R.drawable.l038,1));
        list.add(new PagerModel(R.drawable.l039,1));
        list.add(new PagerModel(R.drawable.l040,1));
        list.add(new PagerModel(R.drawable.l041,1));

        list.add(new PagerModel(R.drawable.l036,2));
        return list;
    }
    /**
     * Lesson 6 has nine plus one, ten pages.
     */
    private List<PagerModel> getImageLesson6() {
        List<PagerModel> list=new ArrayList<>();
        list.add(new PagerModel(R.drawable.l044,1));
        list.add(new PagerModel(R.drawable.l045,1));
        list.add(new PagerModel(R.drawable.l046,1));
        list.add(new PagerModel(R.drawable.l047,1));
        list.add(new PagerModel(R.drawable.l048,1));
        list.add(new PagerModel(R.drawable.l049,1));
        list.add(new PagerModel(R.drawable.l050,1));
        list.add(new PagerModel(R.drawable.l071,1));
        list.add(new PagerModel(R.drawable.l072,1));

        list.add(new PagerModel(R.drawable.l043,2));
        return list;
    }
    /**
     * Lesson 7 has four plus one, five pages.
     */
    private List<PagerModel> getImageLesson7() {
        List<PagerModel> list=new ArrayList<>();
        list.add(new PagerModel(R.drawable.l052,1));
        list.add(new PagerModel(R.drawable.l053,1));
        list.add(new PagerModel(R.drawable.l054,1));
        list.add(new PagerModel(R.drawable.l055,1));

        list.add(new PagerModel(R.drawable.l051,2));
        return list;
    }

    /**
     * Starts VideoActivity with an empty title and this lesson's url as extras. It relies on
     * activity and url, both set in initView, so it should only be called once the view has been
     * created.
     */
    public void setUrl(){
        Intent intent=new Intent(activity, VideoActivity.class);
        intent.putExtra("title","");
        intent.putExtra("url",url);
        startActivity(intent);
    }
}
