/*
 * Runs the three-question quiz for lesson test 7: it gathers radio-button choices, scores them
 * against a fixed key, and records or fetches the score through Retrofit calls. initView builds
 * the key and listeners, then at once checks whether the server already holds a score for this
 * user and test. A stored score puts the fragment into show-only mode, where the result button
 * just reopens the score dialog. Without one, the button appears after all three questions are
 * answered; pressing it counts the correct answers and posts the count, and a server status of "1"
 * locks the fragment into show-only mode.
 */
package com.welvodex.electronicscales.tests.activities.activity_lesson;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.welvodex.electronicscales.tests.R;
import com.welvodex.electronicscales.tests.Services.Preferense;
import com.welvodex.electronicscales.tests.Services.Remote;
import com.welvodex.electronicscales.tests.Services.Service;
import com.welvodex.electronicscales.tests.models.Result;
import com.welvodex.electronicscales.tests.models.TestResponse;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * A simple {@link Fragment} subclass.
 */
public class Fragment_Test7 extends Fragment {

    private Button btnResult;
    private RadioButton rb_11 , rb_12 , rb_21 , rb_22 , rb_31 , rb_32 , rb_33 , rb_34 ;
    /**
     * questions is the answer key (question number to correct option); answer holds the user's
     * current pick per question, replaced each time that question is clicked again.
     */
    private Map<Integer , Integer> questions , answer ;
    /**
     * Holds either the count from the last local scoring or the stored score returned by the
     * server.
     */
    private int result = 0 ;
    /**
     * Set by either network callback once a stored score exists; while true, pressing the result
     * button skips scoring and sending.
     */
    private boolean isUserAccess = false;
    private Preferense preferense ;
    private String user_id ;
    /**
     * Taken from getActivity() with a cast, so this fragment only works inside an Activity_Lesson.
     */
    private Activity_Lesson activity;

    public Fragment_Test7() {
        // Required empty public constructor
    }

    public static Fragment_Test7 newInstance() {
        return new Fragment_Test7();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_test7, container, false);
        // The widgets are looked up on the freshly inflated view, so initView must run before it
        // is returned.
        initView(view);
        return view ;
    }

    private void initView(View view){
        // getActivity() is set during onCreateView, since the fragment is attached by then.
        activity = (Activity_Lesson) getActivity();
        preferense = new Preferense();
        user_id = preferense.getUserId(activity);
        // Key for test 7: question 1 expects option 2, and questions 2 and 3 expect option 1.
        questions = new HashMap<>();
        questions.put(1 , 2);
        questions.put(2 , 1);
        questions.put(3 , 1);
        // A new empty map per view creation, so a recreated view starts with no choices.
        answer = new HashMap<>();

        btnResult = view.findViewById(R.id.btnResult);
        rb_11 = view.findViewById(R.id.rb_11);
        rb_12 = view.findViewById(R.id.rb_12);
        rb_21 = view.findViewById(R.id.rb_21);
        rb_22 = view.findViewById(R.id.rb_22);
        rb_31 = view.findViewById(R.id.rb_31);
        rb_32 = view.findViewById(R.id.rb_32);
        rb_33 = view.findViewById(R.id.rb_33);
        rb_34 = view.findViewById(R.id.rb_34);

        // Every radio listener writes one question/option pair and reveals the result button once
        // the map has as many keys as the key map; re-clicking within one question never raises
        // the count, so all three questions must be answered.
        rb_11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                answer.put(1 , 1);
                if (answer.size() == questions.size()){
                    btnResult.setVisibility(View.VISIBLE);
                }
            }
        });

        rb_12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                answer.put(1 , 2);
                if (answer.size() == questions.size()){
                    btnResult.setVisibility(View.VISIBLE);
                }
            }
        });

        rb_21.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                answer.put(2 , 1);
                if (answer.size() == questions.size()){
                    btnResult.setVisibility(View.VISIBLE);
                }
            }
        });


        rb_22.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                answer.put(2 , 2);
                if (answer.size() == questions.size()){
                    btnResult.setVisibility(View.VISIBLE);
                }
            }
        });

        rb_31.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                answer.put(3 , 1);
                if (answer.size() == questions.size()){
                    btnResult.setVisibility(View.VISIBLE);
                }
            }
        });

        rb_32.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                answer.put(3 , 2);
                if (answer.size() == questions.size()){
                    btnResult.setVisibility(View.VISIBLE);
                }
            }
        });

        rb_33.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                answer.put(3 , 3);
                if (answer.size() == questions.size()){
                    btnResult.setVisibility(View.VISIBLE);
                }
            }
        });

        // Question 3 has four options, but only rb_31 matches the key for test 7.
        rb_34.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                answer.put(3 , 4);
                if (answer.size() == questions.size()){
                    btnResult.setVisibility(View.VISIBLE);
                }
            }
        });

        btnResult.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Scores and sends only while no stored score is known; otherwise it just reopens
                // the dialog with the kept result.
                if (!isUserAccess){
                    result = 0 ;
                    // Each key question adds one when the pick matches: picks 1→2, 2→2, 3→1
                    // against the key 1→2, 2→1, 3→1 give result 2.
                    for (int i : questions.keySet()){
                        if (questions.get(i) == answer.get(i)){
                            result += 1 ;
                        }
                    }
                    // The result dialog is not opened here; it waits for the server to accept the
                    // score.
                    sendTestDegree();
                }else {
                    createDialog(result);
                }
            }
        });

        // Called every time the view is created, so the stored-score check and possible dialog
        // repeat whenever the fragment is shown again.
        checkIsUserAccessTest();
    }

    private void checkIsUserAccessTest(){
        // Uncancellable progress dialog that stops input while the request runs; each callback
        // dismisses it before doing anything else.
        final ProgressDialog dialog = new ProgressDialog(activity);
        dialog.setMessage("انتظر قليلا...");
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();
        // Identifies the user by the id from Preferense and the test by the fixed number "7".
        Map<String , String> map = new HashMap<>();
        map.put("myusername" , user_id);
        map.put("testnum" , "7");
        Service service = Remote.getRetrofit().create(Service.class);
        service.FinalResult(map)
                .enqueue(new Callback<Result>() {
                    @Override
                    public void onResponse(Call<Result> call, Response<Result> response) {
                        dialog.dismiss();
                        // Callbacks arrive on the Android main thread, so the button and toasts
                        // can be touched here.
                        if (response.isSuccessful()){
                            Result result_service = response.body();
                            // "f" or an empty result means nothing is stored yet; any other string
                            // is parsed as the stored score, so it must be a decimal integer.
                            if (!result_service.getResult().equals("f") && !result_service.getResult().isEmpty()){
                                isUserAccess = true;
                                result = Integer.parseInt(result_service.getResult());
                                createDialog(result);
                                // Visible in show-only mode so the user can reopen the stored
                                // score without answering anything.
                                btnResult.setVisibility(View.VISIBLE);
                            }else {
                                result = 0 ;
                                // No stored score: the button stays hidden until the answers are
                                // complete.
                                btnResult.setVisibility(View.GONE);
                            }
                        }else {
                            // An HTTP error leaves isUserAccess false and the quiz usable, with
                            // only a toast.
                            Toast.makeText(activity, "حدث خطا", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(Call<Result> call, Throwable t) {
                        dialog.dismiss();
                        // A failure without a message shows nothing beyond dismissing the progress
                        // dialog.
                        if (t.getMessage() != null){
                            Log.e("error" , t.getMessage());
                            // Lower-cased message text decides the toast: "failed to connect" or
                            // "unable to resolve host" get a connectivity hint, anything else is
                            // shown as-is.
                            if (t.getMessage().toLowerCase().contains("failed to connect") ||
                                    t.getMessage().toLowerCase().contains("unable to resolve host")){
                                Toast.makeText(activity, "تحقق من الاتصال بالانترنت", Toast.LENGTH_SHORT).show();
                            }else {
                                Toast.makeText(activity, t.getMessage(), Toast.LENGTH_SHORT).show();
                            }

                        }
                    }
                });
    }

    private void sendTestDegree(){
        final ProgressDialog dialog = new ProgressDialog(activity);
        dialog.setMessage("انتظر قليلا...");
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();
        Map<String , String> map = new HashMap<>();
        map.put("myusername" , user_id);
        // userQ is the locally counted score, between 0 and 3.
        map.put("userQ" , String.valueOf(result));
        map.put("testnum" , "7");
        Service service = Remote.getRetrofit().create(Service.class);
        service.sendTest(map)
                .enqueue(new Callback<TestResponse>() {
                    @Override
                    public void onResponse(Call<TestResponse> call, Response<TestResponse> response) {
                        dialog.dismiss();
                        if (response.isSuccessful()){
                            String status = response.body().getStatus();
                            // Any status other than "1" is ignored silently and the test stays
                            // unsubmitted, so another press counts and sends again.
                            if (status.equals("1")){
                                isUserAccess = true;
                                createDialog(result);
                            }
                        }else {
                            // An HTTP error on sending keeps the test unsubmitted so the user can
                            // retry.
                            Toast.makeText(activity, "خطأ", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(Call<TestResponse> call, Throwable t) {
                        dialog.dismiss();
                        if (t.getMessage() != null){
                            Log.e("error" , t.getMessage());
                            if (t.getMessage().toLowerCase().contains("failed to connect") ||
                                    t.getMessage().toLowerCase().contains("unable to resolve host")){
                                Toast.makeText(activity, "تحقق من الاتصال بالانترنت", Toast.LENGTH_SHORT).show();
                            }else {
                                Toast.makeText(activity, t.getMessage(), Toast.LENGTH_SHORT).show();
                            }

                        }
                    }
                });
    }

    /**
     * Shows the score dialog with the user id, the fixed title for this test, the maximum taken as
     * questions.size(), which is 3, and the given degree.
     */
    private void createDialog(int degree){
        // Back key closes the dialog, while touching outside does not, as the next line sets.
        final AlertDialog alertDialog = new AlertDialog.Builder(activity).setCancelable(true).create();
        alertDialog.setCanceledOnTouchOutside(false);
        View viewCust_dialog = LayoutInflater.from(activity).inflate(R.layout.custom_dialog,null,false);
        TextView txtName = viewCust_dialog.findViewById(R.id.tvName);
        TextView txtTestName = viewCust_dialog.findViewById(R.id.tvTestName);
        TextView txtTestDegree = viewCust_dialog.findViewById(R.id.tvTestDegree);
        TextView txtResult = viewCust_dialog.findViewById(R.id.tvResult);
        Button btnBack = viewCust_dialog.findViewById(R.id.btnCancel);
        txtName.setText(user_id);
        txtTestName.setText("إختبار الدرس السابع");
        txtTestDegree.setText(String.valueOf(questions.size()));
        txtResult.setText(String.valueOf(degree));
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
                // After closing, control passes back to the host activity via
                // displayFragmentContent.
                activity.displayFragmentContent();
            }
        });
        // Window styling is applied before show so the animation and background take effect on
        // first display.
        alertDialog.getWindow().getAttributes().windowAnimations = R.style.dialog ;
        alertDialog.getWindow().setBackgroundDrawableResource(R.drawable.dialog_window);
        alertDialog.setView(viewCust_dialog);
        alertDialog.show();
    }

}
