/*
 * Hosts one lesson, chosen by the integer "lesson" extra, as three bottom-bar tabs: goals, content
 * and that lesson's test. All fragments share one container. Goals and content are switched by
 * hiding and showing them, while the test fragment is removed and rebuilt on each visit. onCreate
 * must read the extra and set up the manager and bar before the first display call, because the
 * display methods build fragments from lesson and move the bar. The fragment fields are the state
 * every display method reads; they are refilled by tag after a restore, and back either finishes
 * or returns to goals.
 */
package com.welvodex.electronicscales.tests.activities.activity_lesson;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.FragmentManager;

import com.aurelhubert.ahbottomnavigation.AHBottomNavigation;
import com.aurelhubert.ahbottomnavigation.AHBottomNavigationAdapter;
import com.welvodex.electronicscales.tests.R;

import me.anwarshahriar.calligrapher.Calligrapher;

public class Activity_Lesson extends AppCompatActivity {
    public String username;
    /**
     * Lesson number, expected from 1 to 7; it picks the goals, content and test fragments. It
     * stays 0 when the extra is missing, and then the test tab matches no case and shows nothing.
     */
    private int lesson;
    /**
     * Support fragment manager set in initView; every display method uses it without a null check.
     */
    private FragmentManager manager;
    /**
     * Goals and content are each created once and then reused, so a tab switch shows the same
     * instance with its state.
     */
    private Fragment_Content fragment_content;
    private Fragment_Goals fragment_goals;
    private AHBottomNavigation navBar;
    /**
     * Only the test field matching lesson is ever filled, and it gets a new instance on every
     * test-tab visit.
     */
    private Fragment_Test1 fragment_test1;
    private Fragment_Test2 fragment_test2;
    private Fragment_Test3 fragment_test3;
    private Fragment_Test4 fragment_test4;
    private Fragment_Test5 fragment_test5;
    private Fragment_Test6 fragment_test6;
    private Fragment_Test7 fragment_test7;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lesson);
        // Reads lesson first so that displayFragmentGoals below creates Fragment_Goals with the
        // right number.
        getDataFromIntent();
        // Must run before any display call, since it sets manager and navBar, which those methods
        // use directly.
        initView();
        // Goals are shown only on a first start; on a restore this call is skipped, because with
        // the field still null it would add a second Fragment_Goals under the same tag.
        if (savedInstanceState == null)
            displayFragmentGoals();
        else {
            // The restored fragments go back into the fields, so the tabs hide and show them.
            fragment_goals = (Fragment_Goals) manager.findFragmentByTag("fragment_goals");
            fragment_content = (Fragment_Content) manager.findFragmentByTag("fragment_content");
            fragment_test1 = (Fragment_Test1) manager.findFragmentByTag("fragment_test1");
            fragment_test2 = (Fragment_Test2) manager.findFragmentByTag("fragment_test2");
            fragment_test3 = (Fragment_Test3) manager.findFragmentByTag("fragment_test3");
            fragment_test4 = (Fragment_Test4) manager.findFragmentByTag("fragment_test4");
            fragment_test5 = (Fragment_Test5) manager.findFragmentByTag("fragment_test5");
            fragment_test6 = (Fragment_Test6) manager.findFragmentByTag("fragment_test6");
            fragment_test7 = (Fragment_Test7) manager.findFragmentByTag("fragment_test7");
        }
    }

    private void getDataFromIntent() {
        Intent intent = getIntent();
        // The default of 1 never applies because hasExtra is checked first; without the extra,
        // lesson keeps its field default of 0.
        if (intent != null && intent.hasExtra("lesson"))
            lesson=intent.getIntExtra("lesson",1);
    }

    private void initView() {
        manager = getSupportFragmentManager();
        // Applies the asset font JannaLT-Regular.ttf to this activity's views.
        new Calligrapher(this)
                .setFont(this, "JannaLT-Regular.ttf", true);

        navBar = findViewById(R.id.navBar);
        // Tabs come from the navigation menu resource; the listener below maps positions 0, 1 and
        // 2 to goals, content and test.
        AHBottomNavigationAdapter navigationAdapter = new AHBottomNavigationAdapter(this, R.menu.navigation);
        navigationAdapter.setupWithBottomNavigation(navBar);
        navBar.setTitleState(AHBottomNavigation.TitleState.ALWAYS_SHOW);

        navBar.setDefaultBackgroundColor(Color.WHITE);

        navBar.setAccentColor(ActivityCompat.getColor(this,R.color.colorPrimary));
        // With translation off, the bar stays fixed instead of sliding away on scroll.
        navBar.setBehaviorTranslationEnabled(false);

        navBar.setOnTabSelectedListener(new AHBottomNavigation.OnTabSelectedListener() {
            @Override
            public boolean onTabSelected(int position, boolean wasSelected) {
                switch (position) {
                    case 0:
                        displayFragmentGoals();
                        break;
                    case 1:
                        displayFragmentContent();
                        break;
                    case 2:
                        // The test tab dispatches on lesson, so each lesson opens only its own
                        // test fragment.
                        switch (lesson){
                            case 1:
                                displayFragmentTest1();
                                break;
                            case 2:
                                displayFragmentTest2();
                                break;
                            case 3:
                                displayFragmentTest3();
                                break;
                            case 4:
                                displayFragmentTest4();
                                break;
                            case 5:
                                displayFragmentTest5();
                                break;
                            case 6:
                                displayFragmentTest6();
                                break;
                            case 7:
                                displayFragmentTest7();
                                break;
                        }
                        break;
                }
                return false;
            }
        });
    }

    /**
     * Hides content and the current lesson's test, then shows goals, adding it with the tag
     * fragment_goals on first use. Each hide, show or add is committed as its own transaction.
     */
    public void displayFragmentGoals() {
        if (fragment_content != null && fragment_content.isAdded())
            manager.beginTransaction().hide(fragment_content).commit();
        switch (lesson){
            case 1:
                if (fragment_test1!=null&&fragment_test1.isAdded())
                    manager.beginTransaction().hide(fragment_test1).commit();
                break;
            case 2:
                if (fragment_test2!=null&&fragment_test2.isAdded())
                    manager.beginTransaction().hide(fragment_test2).commit();
                break;
            case 3:
                if (fragment_test3!=null&&fragment_test3.isAdded())
                    manager.beginTransaction().hide(fragment_test3).commit();
                break;
            case 4:
                if (fragment_test4!=null&&fragment_test4.isAdded())
                    manager.beginTransaction().hide(fragment_test4).commit();
                break;
            case 5:
                if (fragment_test5!=null&&fragment_test5.isAdded())
                    manager.beginTransaction().hide(fragment_test5).commit();
                break;
            case 6:
                if (fragment_test6!=null&&fragment_test6.isAdded())
                    manager.beginTransaction().hide(fragment_test6).commit();
                break;
            case 7:
                if (fragment_test7!=null&&fragment_test7.isAdded())
                    manager.beginTransaction().hide(fragment_test7).commit();
                break;
        }
        if (fragment_test1!=null&&fragment_test1.isAdded())
            manager.beginTransaction().hide(fragment_test1).commit();
        // Created lazily from lesson and kept afterwards, so later visits only show it again.
        if (fragment_goals == null)
            fragment_goals = Fragment_Goals.newInstance(lesson);

        if (fragment_goals.isAdded())
            manager.beginTransaction().show(fragment_goals).commit();
        else
            manager.beginTransaction().add(R.id.fragment_container, fragment_goals, "fragment_goals").addToBackStack("fragment_goals").commit();

        // Passing false skips the tab listener, so marking the tab does not fire onTabSelected and
        // run a display method again.
        navBar.setCurrentItem(0, false);
    }

    /**
     * Same steps as displayFragmentGoals for the content tab: hide goals and the lesson's test,
     * then show or add the single Fragment_Content made for lesson.
     */
    public void displayFragmentContent() {
        if (fragment_goals != null && fragment_goals.isAdded())
            manager.beginTransaction().hide(fragment_goals).commit();
        switch (lesson){
            case 1:
                if (fragment_test1!=null&&fragment_test1.isAdded())
                    manager.beginTransaction().hide(fragment_test1).commit();
                break;
            case 2:
                if (fragment_test2!=null&&fragment_test2.isAdded())
                    manager.beginTransaction().hide(fragment_test2).commit();
                break;
            case 3:
                if (fragment_test3!=null&&fragment_test3.isAdded())
                    manager.beginTransaction().hide(fragment_test3).commit();
                break;
            case 4:
                if (fragment_test4!=null&&fragment_test4.isAdded())
                    manager.beginTransaction().hide(fragment_test4).commit();
                break;
            case 5:
                if (fragment_test5!=null&&fragment_test5.isAdded())
                    manager.beginTransaction().hide(fragment_test5).commit();
                break;
            case 6:
                if (fragment_test6!=null&&fragment_test6.isAdded())
                    manager.beginTransaction().hide(fragment_test6).commit();
                break;
            case 7:
                if (fragment_test7!=null&&fragment_test7.isAdded())
                    manager.beginTransaction().hide(fragment_test7).commit();
                break;
        }
        if (fragment_content == null)
            fragment_content = Fragment_Content.newInstance(lesson);
        if (fragment_content.isAdded())
            manager.beginTransaction().show(fragment_content).commit();
        else
            manager.beginTransaction().add(R.id.fragment_container, fragment_content, "fragment_content").addToBackStack("fragment_content").commit();

        navBar.setCurrentItem(1, false);
    }

    /**
     * Goals and content are hidden and the test shown before is removed. The field gets a new
     * Fragment_Test1 on every call, so each visit to the test tab starts a fresh test fragment.
     */
    private void displayFragmentTest1() {
        if (fragment_goals != null && fragment_goals.isAdded())
            manager.beginTransaction().hide(fragment_goals).commit();
        if (fragment_content != null && fragment_content.isAdded())
            manager.beginTransaction().hide(fragment_content).commit();

        // Removing instead of hiding discards the previous test's view and state before the field
        // is replaced.
        if (fragment_test1 != null && fragment_test1.isAdded())
            manager.beginTransaction().remove(fragment_test1).commit();
        fragment_test1 = Fragment_Test1.newInstance();
        if (fragment_test1.isAdded())
            manager.beginTransaction().show(fragment_test1).commit();
        else
            manager.beginTransaction().add(R.id.fragment_container, fragment_test1, "fragment_test1").addToBackStack("fragment_test1").commit();

        // Marks the test tab without firing the listener.
        navBar.setCurrentItem(2, false);

    }
    /**
     * Lesson 2 version of displayFragmentTest1: hide goals and content, remove the old
     * Fragment_Test2, then add a new one tagged fragment_test2.
     */
    private void displayFragmentTest2() {
        if (fragment_goals != null && fragment_goals.isAdded())
            manager.beginTransaction().hide(fragment_goals).commit();
        if (fragment_content != null && fragment_content.isAdded())
            manager.beginTransaction().hide(fragment_content).commit();

        if (fragment_test2 != null && fragment_test2.isAdded())
            manager.beginTransaction().remove(fragment_test2).commit();
        fragment_test2 = Fragment_Test2.newInstance();
        if (fragment_test2.isAdded())
            manager.beginTransaction().show(fragment_test2).commit();
        else
            manager.beginTransaction().add(R.id.fragment_container, fragment_test2, "fragment_test2").addToBackStack("fragment_test2").commit();

        navBar.setCurrentItem(2, false);

    }
    /**
     * Lesson 3 version of displayFragmentTest1, with the tag fragment_test3.
     */
    private void displayFragmentTest3() {
        if (fragment_goals != null && fragment_goals.isAdded())
            manager.beginTransaction().hide(fragment_goals).commit();
        if (fragment_content != null && fragment_content.isAdded())
            manager.beginTransaction().hide(fragment_content).commit();

        if (fragment_test3 != null && fragment_test3.isAdded())
            manager.beginTransaction().remove(fragment_test3).commit();
        fragment_test3 = Fragment_Test3.newInstance();
        if (fragment_test3.isAdded())
            manager.beginTransaction().show(fragment_test3).commit();
        else
            manager.beginTransaction().add(R.id.fragment_container, fragment_test3, "fragment_test3").addToBackStack("fragment_test3").commit();

        navBar.setCurrentItem(2, false);

    }
    /**
     * Lesson 4 version of displayFragmentTest1, with the tag fragment_test4.
     */
    private void displayFragmentTest4() {
        if (fragment_goals != null && fragment_goals.isAdded())
            manager.beginTransaction().hide(fragment_goals).commit();
        if (fragment_content != null && fragment_content.isAdded())
            manager.beginTransaction().hide(fragment_content).commit();

        if (fragment_test4 != null && fragment_test4.isAdded())
            manager.beginTransaction().remove(fragment_test4).commit();
        fragment_test4 = Fragment_Test4.newInstance();
        if (fragment_test4.isAdded())
            manager.beginTransaction().show(fragment_test4).commit();
        else
            manager.beginTransaction().add(R.id.fragment_container, fragment_test4, "fragment_test4").addToBackStack("fragment_test4").commit();

        navBar.setCurrentItem(2, false);

    }
    /**
     * Lesson 5 version of displayFragmentTest1, with the tag fragment_test5.
     */
    private void displayFragmentTest5() {
        if (fragment_goals != null && fragment_goals.isAdded())
            manager.beginTransaction().hide(fragment_goals).commit();
        if (fragment_content != null && fragment_content.isAdded())
            manager.beginTransaction().hide(fragment_content).commit();

        if (fragment_test5 != null && fragment_test5.isAdded())
            manager.beginTransaction().remove(fragment_test5).commit();
        fragment_test5 = Fragment_Test5.newInstance();
        if (fragment_test5.isAdded())
            manager.beginTransaction().show(fragment_test5).commit();
        else
            manager.beginTransaction().add(R.id.fragment_container, fragment_test5, "fragment_test5").addToBackStack("fragment_test5").commit();

        navBar.setCurrentItem(2, false);

    }
    /**
     * Lesson 6 version of displayFragmentTest1, with the tag fragment_test6.
     */
    private void displayFragmentTest6() {
        if (fragment_goals != null && fragment_goals.isAdded())
            manager.beginTransaction().hide(fragment_goals).commit();
        if (fragment_content != null && fragment_content.isAdded())
            manager.beginTransaction().hide(fragment_content).commit();

        if (fragment_test6 != null && fragment_test6.isAdded())
            manager.beginTransaction().remove(fragment_test6).commit();
        fragment_test6 = Fragment_Test6.newInstance();
        if (fragment_test6.isAdded())
            manager.beginTransaction().show(fragment_test6).commit();
        else
            manager.beginTransaction().add(R.id.fragment_container, fragment_test6, "fragment_test6").addToBackStack("fragment_test6").commit();

        navBar.setCurrentItem(2, false);

    }
    /**
     * Lesson 7 version of displayFragmentTest1, with the tag fragment_test7.
     */
    private void displayFragmentTest7() {
        if (fragment_goals != null && fragment_goals.isAdded())
            manager.beginTransaction().hide(fragment_goals).commit();
        if (fragment_content != null && fragment_content.isAdded())
            manager.beginTransaction().hide(fragment_content).commit();

        if (fragment_test7 != null && fragment_test7.isAdded())
            manager.beginTransaction().remove(fragment_test7).commit();
        fragment_test7 = Fragment_Test7.newInstance();
        if (fragment_test7.isAdded())
            manager.beginTransaction().show(fragment_test7).commit();
        else
            manager.beginTransaction().add(R.id.fragment_container, fragment_test7, "fragment_test7").addToBackStack("fragment_test7").commit();

        navBar.setCurrentItem(2, false);

    }

    /**
     * Back finishes the activity only while goals is on screen; from content or a test it first
     * returns to goals. super is not called, so back never pops the fragment back stack.
     */
    @Override
    public void onBackPressed() {
        if (fragment_goals!=null&&fragment_goals.isAdded()&&fragment_goals.isVisible())
            finish();
        else
            displayFragmentGoals();
    }
}
