/*
 * Runs the three-question multiple-choice test for lesson one and keeps the score on a server.
 * initView builds the answer key and wires each radio button to record its option in answer. The
 * result button appears once every question has a choice. It then calls checkIsUserAccessTest to
 * ask whether a score is already stored. If one is, isUserAccess is set and the button only shows
 * that score again. Otherwise pressing it counts the correct choices, sendTestDegree posts the
 * count, and a server status of "1" locks the test and opens createDialog.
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

public class Fragment_Test1 extends Fragment {

    /**
     * Answer key mapping question number to the correct option number within that question.
     */
    private Map<Integer, Integer> questions;
    /**
     * The user's choices, keyed like questions; clicking again on the same question overwrites its
     * entry, so size() counts answered questions, not clicks.
     */
    private Map<Integer, Integer> answer;
    private Preferense preferense;
    /**
     * Read from Preferense. It is sent as "myusername" in both requests and shown as the name in
     * the result dialog.
     */
    private String user_id;
    private Button btnResult;
    private RadioButton rb_11, rb_12, rb_13, rb_14;
    private RadioButton rb_21, rb_22;
    private RadioButton rb_31, rb_32, rb_33, rb_34;

    /**
     * result holds either the locally computed score or the server's stored one; isUserAccess
     * becomes true once the server holds a score: one returned on open, or one just sent.
     */
    private int result = 0;
    private boolean isUserAccess = false;
    private Activity_Lesson activity;

    public static Fragment_Test1 newInstance() {
        return new Fragment_Test1();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_test1, container, false);

        initView(rootView);

        return rootView;

    }

    private void initView(View rootView) {

        // The host must be an Activity_Lesson, since createDialog later calls its
        // displayFragmentContent.
        activity = (Activity_Lesson) getActivity();
        preferense = new Preferense();
        user_id = preferense.getUserId(activity);
        // Keys 1 to 3 must match the question keys used by the click handlers. The size, 3, is
        // both the count that reveals the button and the total shown in the dialog. Correct
        // options: Q1 is 2, Q2 is 1, Q3 is 3.
        questions = new HashMap<>();
        questions.put(1, 2);
        questions.put(2, 1);
        questions.put(3, 3);
        answer = new HashMap<>();

        btnResult = rootView.findViewById(R.id.btnResult);

        // Question 1
        rb_11 = rootView.findViewById(R.id.rb_11);
        rb_12 = rootView.findViewById(R.id.rb_12);
        rb_13 = rootView.findViewById(R.id.rb_13);
        rb_14 = rootView.findViewById(R.id.rb_14);

        // Question 2
        rb_21 = rootView.findViewById(R.id.rb_21);
        rb_22 = rootView.findViewById(R.id.rb_22);

        // Question 3
        rb_31 = rootView.findViewById(R.id.rb_31);
        rb_32 = rootView.findViewById(R.id.rb_32);
        rb_33 = rootView.findViewById(R.id.rb_33);
        rb_34 = rootView.findViewById(R.id.rb_34);

        //Question 1 Click
        rb_11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // For example, after answering only Q1 and Q3, size() is 2 against 3, so the
                // button stays hidden.
                answer.put(1, 1);
                if (answer.size() == questions.size())
                    btnResult.setVisibility(View.VISIBLE);
            }
        });
        // The remaining handlers repeat this pattern; only the question key and the option number
        // change.
        rb_12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                answer.put(1, 2);
                if (answer.size() == questions.size())
                    btnResult.setVisibility(View.VISIBLE);
            }
        });
        rb_13.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                answer.put(1, 3);
                if (answer.size() == questions.size())
                    btnResult.setVisibility(View.VISIBLE);
            }
        });
        rb_14.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                answer.put(1, 4);
                if (answer.size() == questions.size())
                    btnResult.setVisibility(View.VISIBLE);
            }
        });


        //Question 2 Click
        rb_21.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Question 2 has only two options, so its key can only be 1 or 2.
                answer.put(2, 1);
                if (answer.size() == questions.size())
                    btnResult.setVisibility(View.VISIBLE);
            }
        });
        rb_22.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                answer.put(2, 2);
                if (answer.size() == questions.size())
                    btnResult.setVisibility(View.VISIBLE);
            }
        });

        //Question 3 Click
        rb_31.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                answer.put(3, 1);
                if (answer.size() == questions.size())
                    btnResult.setVisibility(View.VISIBLE);
            }
        });
        rb_32.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                answer.put(3, 2);
                if (answer.size() == questions.size())
                    btnResult.setVisibility(View.VISIBLE);
            }
        });
        rb_33.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                answer.put(3, 3);
                if (answer.size() == questions.size())
                    btnResult.setVisibility(View.VISIBLE);
            }
        });
        rb_34.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                answer.put(3, 4);
                if (answer.size() == questions.size())
                    btnResult.setVisibility(View.VISIBLE);
            }
        });


        btnResult.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Once the server holds a score, pressing the button only shows it again; nothing
                // is recalculated or resent.
                if (!isUserAccess) {
                    // if user not access test
                    // calcute result of test

                    result = 0;
                    // Each question scores one point when the chosen option equals the key. For
                    // example, answers {1:2, 2:2, 3:3} match Q1 and Q3, giving 2.
                    for (int key : questions.keySet()) {
                        if (questions.get(key) == answer.get(key)) {
                            result++;
                        }
                    }
                    // The score is shown only after the server accepts it, in sendTestDegree's
                    // callback.
                    sendTestDegree();

                } else {
                    // if user access test
                    // only show result
                    createDialog(result);
                }
            }
        });

        // Called after every listener is set, so the response can safely toggle the button and
        // flip isUserAccess.
        checkIsUserAccessTest();

    }

    private void checkIsUserAccessTest() {

        // The progress dialog cannot be dismissed by back or by an outside touch; only the request
        // callbacks close it.
        final ProgressDialog dialog = new ProgressDialog(activity);
        dialog.setMessage("انتظر قليلا...");
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();

        HashMap<String, String> map = new HashMap<>();
        map.put("myusername", user_id);
        // testnum "1" names this lesson's test in both the check and the submit request.
        map.put("testnum", "1");

        Service service = Remote.getRetrofit().create(Service.class);

        // enqueue sends the request in the background; Retrofit on Android delivers the callbacks
        // on the main thread, so they may touch views.
        service.FinalResult(map).enqueue(new Callback<Result>() {
            @Override
            public void onResponse(Call<Result> call, Response<Result> response) {

                dialog.dismiss();

                if (response.isSuccessful()) {

                    Result myResult = response.body();

                    // "f" or an empty string means no stored score, so the button is hidden until
                    // all three questions are answered. Any other value is taken as the stored
                    // score, e.g. "2" shows 2 out of 3 and makes the button replay it.
                    if (myResult.getResult().equals("f") || myResult.getResult().isEmpty()) {
                        result = 0;
                        btnResult.setVisibility(View.GONE);

                    } else {
                        isUserAccess = true;
                        result = Integer.parseInt(myResult.getResult());
                        createDialog(result);
                        btnResult.setVisibility(View.VISIBLE);
                    }

                } else {
                    // An HTTP error leaves result, isUserAccess and the button as they were.
                    Toast.makeText(activity, "حدث خطا", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<Result> call, Throwable t) {
                // The progress dialog closes whatever the throwable; the rest runs only when it
                // has a message.
                dialog.dismiss();
                if (t.getMessage() != null) {
                    Log.e("error", t.getMessage());
                    // These two message fragments get a connectivity hint; any other message is
                    // shown as it is.
                    if (t.getMessage().toLowerCase().contains("failed to connect") || t.getMessage().toLowerCase().contains("unable to resolve host")) {
                        Toast.makeText(activity, "تحقق من الاتصال بالانترنت", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(activity, t.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    /**
     * Posts the score held in result, so result must be computed before this call, as the button
     * handler does.
     */
    private void sendTestDegree() {

        final ProgressDialog dialog = new ProgressDialog(activity);
        dialog.setMessage("انتظر قليلا...");
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();

        HashMap<String, String> map = new HashMap<>();
        map.put("myusername", user_id);
        map.put("userQ", String.valueOf(result));
        map.put("testnum", "1");

        Service service = Remote.getRetrofit().create(Service.class);

        service.sendTest(map).enqueue(new Callback<TestResponse>() {
            @Override
            public void onResponse(Call<TestResponse> call, Response<TestResponse> response) {

                dialog.dismiss();

                if (response.isSuccessful()) {
                    // Only status "1" locks the test. Any other status leaves isUserAccess false,
                    // so the next press recalculates and resends.
                    if (response.body().getStatus().equals("1")) {
                        isUserAccess = true;
                        createDialog(result);
                    }
                } else {
                    Toast.makeText(activity, "خطأ", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<TestResponse> call, Throwable t) {
                // Failures are handled the same way as in checkIsUserAccessTest.
                dialog.dismiss();
                if (t.getMessage() != null) {
                    Log.e("error", t.getMessage());
                    if (t.getMessage().toLowerCase().contains("failed to connect") || t.getMessage().toLowerCase().contains("unable to resolve host")) {
                        Toast.makeText(activity, "تحقق من الاتصال بالانترنت", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(activity, t.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    /**
     * Shows the user id, the test name, the question count and the given score in a custom dialog.
     */
    private void createDialog(final int res) {

        // The back key can cancel the dialog but an outside touch cannot; cancelling with back
        // does not reach displayFragmentContent.
        final AlertDialog alertDialog = new AlertDialog.Builder(activity).setCancelable(true).create();
        alertDialog.setCanceledOnTouchOutside(false);
        View mView = LayoutInflater.from(activity).inflate(R.layout.custom_dialog, null, false);
        TextView tvName = mView.findViewById(R.id.tvName);
        TextView tvTestName = mView.findViewById(R.id.tvTestName);
        TextView tvTestDegree = mView.findViewById(R.id.tvTestDegree);
        TextView tvResult = mView.findViewById(R.id.tvResult);
        Button btnCancel = mView.findViewById(R.id.btnCancel);

        tvName.setText(user_id);
        tvTestName.setText("إختبار الدرس الاول");
        // The degree field shows the number of questions, so the dialog reads as res out of 3.
        tvTestDegree.setText(String.valueOf(questions.size()));
        tvResult.setText(String.valueOf(res));

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                // Only this button moves the activity on to its content after the result.
                activity.displayFragmentContent();
            }
        });

        // The animation and background are set on the dialog's window before show().
        alertDialog.getWindow().getAttributes().windowAnimations = R.style.dialog;
        alertDialog.getWindow().setBackgroundDrawableResource(R.drawable.dialog_window);
        alertDialog.setView(mView);
        alertDialog.show();
    }
}
