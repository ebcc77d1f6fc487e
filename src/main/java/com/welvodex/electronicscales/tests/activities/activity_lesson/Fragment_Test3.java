/*
 * Runs a three-question multiple-choice test inside the lesson screen, scores it on the device,
 * and syncs the score with a remote service through Retrofit. When the view is built, the fragment
 * asks the server whether a score for test 3 already exists for this user. Radio-button clicks
 * fill the answer map, and the result button appears once every question has an answer. Pressing
 * that button either scores and submits the answers or, if a score is already known, only shows
 * the result dialog again. The fields answer, result and isUserAccess carry this state between the
 * click handlers and the network callbacks.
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
 * Holds its state in fields rather than arguments, so the view, the listeners and both Retrofit
 * callbacks all see the same score and access flag.
 */
public class Fragment_Test3 extends Fragment {

    private Button btnResult;
    private RadioButton rb_11, rb_12, rb_13, rb_14;
    private RadioButton rb_21, rb_22;
    private RadioButton rb_31, rb_32, rb_33, rb_34;

    /**
     * Maps each question number to the number of its correct option. Its size, 3, is both the
     * number of answers needed before the result button shows and the total printed in the dialog.
     */
    private Map<Integer, Integer> questions;
    /**
     * Question number to chosen option. A second click on the same question overwrites the entry,
     * so the map's size counts distinct questions answered, not clicks.
     */
    private Map<Integer, Integer> answer;
    /**
     * Score shared by three paths: the local count, the value loaded from the server, and the
     * number shown by createDialog.
     */
    private int result = 0;
    /**
     * Becomes true once the server returns a stored score or accepts a submission. After that, the
     * result button only reopens the dialog and neither rescores nor resends.
     */
    private boolean isUserAccess = false;
    private Activity_Lesson activity;

    private Preferense preferense;
    private String user_id;

    public static Fragment_Test3 newInstance() {
        return new Fragment_Test3();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_test3, container, false);
        initView(view);
        return view;
    }

    private void initView(View view) {
        // The cast requires the host to be Activity_Lesson, because the dialog's cancel button
        // calls displayFragmentContent on it.
        activity = (Activity_Lesson) getActivity();
        preferense = new Preferense();
        // This id is sent as myusername in both requests and is also shown as the name in the
        // result dialog.
        user_id = preferense.getUserId(activity);
        // question number -> number of the correct option
        questions = new HashMap<>();
        questions.put(1, 1);
        questions.put(2, 1);
        questions.put(3, 4);

        answer = new HashMap<>();

        btnResult = view.findViewById(R.id.btnResult);
        rb_11 = view.findViewById(R.id.rb_11);
        rb_12 = view.findViewById(R.id.rb_12);
        rb_13 = view.findViewById(R.id.rb_13);
        rb_14 = view.findViewById(R.id.rb_14);
        rb_21 = view.findViewById(R.id.rb_21);
        rb_22 = view.findViewById(R.id.rb_22);
        rb_31 = view.findViewById(R.id.rb_31);
        rb_32 = view.findViewById(R.id.rb_32);
        rb_33 = view.findViewById(R.id.rb_33);
        rb_34 = view.findViewById(R.id.rb_34);

        // Each of the ten listeners records one option for one question. For example, rb_11 stores
        // option 1 for question 1 and rb_34 stores option 4 for question 3.
        rb_11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                answer.put(1, 1);
                // The button appears only after all three questions have an entry. Re-clicking an
                // answered question never changes the size, so it cannot reveal the button early.
                if (answer.size() == questions.size()) {
                    btnResult.setVisibility(View.VISIBLE);
                }
            }
        });

        rb_12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                answer.put(1, 2);
                if (answer.size() == questions.size()) {
                    btnResult.setVisibility(View.VISIBLE);
                }
            }
        });

        rb_13.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                answer.put(1, 3);
                if (answer.size() == questions.size()) {
                    btnResult.setVisibility(View.VISIBLE);
                }
            }
        });

        rb_14.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                answer.put(1, 4);
                if (answer.size() == questions.size()) {
                    btnResult.setVisibility(View.VISIBLE);
                }
            }
        });

        rb_21.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                answer.put(2, 1);
                if (answer.size() == questions.size()) {
                    btnResult.setVisibility(View.VISIBLE);
                }
            }
        });

        rb_22.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                answer.put(2, 2);
                if (answer.size() == questions.size()) {
                    btnResult.setVisibility(View.VISIBLE);
                }
            }
        });

        rb_31.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                answer.put(3, 1);
                if (answer.size() == questions.size()) {
                    btnResult.setVisibility(View.VISIBLE);
                }
            }
        });

        rb_32.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                answer.put(3, 2);
                if (answer.size() == questions.size()) {
                    btnResult.setVisibility(View.VISIBLE);
                }
            }
        });

        rb_33.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                answer.put(3, 3);
                if (answer.size() == questions.size()) {
                    btnResult.setVisibility(View.VISIBLE);
                }
            }
        });

        rb_34.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                answer.put(3, 4);
                if (answer.size() == questions.size()) {
                    btnResult.setVisibility(View.VISIBLE);
                }
            }
        });

        // Without access, the score is rebuilt from zero on every press, so repeated presses never
        // add to an earlier count.
        btnResult.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isUserAccess) {
                    result = 0;
                    // Counts the questions whose chosen option matches the key. With answers {1:1,
                    // 2:2, 3:4} against {1:1, 2:1, 3:4}, questions 1 and 3 match, giving a result
                    // of 2.
                    for (int key : questions.keySet()) {
                        if (questions.get(key) == answer.get(key)) {
                            result++;
                        }
                    }
                    // Sends the score through the result field, not as a parameter. The recount
                    // must therefore finish before this call.
                    sendTestDegree();
                } else {
                    createDialog(result);
                }
            }
        });

        // Runs after btnResult and every listener are set up, because its callback changes the
        // button's visibility and may open the dialog.
        checkIsUserAccessTest();
    }

    /**
     * Asks the server for any stored score for this user on test 3. A blocking, non-cancelable
     * progress dialog stays up until the callback runs.
     */
    private void checkIsUserAccessTest() {

        final ProgressDialog dialog = new ProgressDialog(activity);
        dialog.setMessage("انتظر قليلا...");
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();

        Map<String, String> data = new HashMap<>();
        data.put("myusername", user_id);
        // The string "3" identifies this test in both this lookup and the submission request.
        data.put("testnum", "3");

        Service service = Remote.getRetrofit().create(Service.class);
        service.FinalResult(data).enqueue(new Callback<Result>() {
            @Override
            public void onResponse(Call<Result> call, Response<Result> response) {
                dialog.dismiss();
                if (response.isSuccessful()) {
                    Result result = response.body();
                    // A value of "f" or an empty string means no score is stored yet. The score
                    // resets and the button hides until all three answers are chosen.
                    if (result.getResult().equals("f") || result.getResult().isEmpty()) {
                        Fragment_Test3.this.result = 0;
                        btnResult.setVisibility(View.GONE);
                    } else {
                        isUserAccess = true;
                        // Any other value is parsed as the stored score. For example, "2" makes
                        // result 2 and the dialog shows 2 out of 3. A value that is not a decimal
                        // integer makes parseInt throw.
                        Fragment_Test3.this.result = Integer.parseInt(result.getResult());
                        createDialog(Fragment_Test3.this.result);
                        btnResult.setVisibility(View.VISIBLE);
                    }
                } else {
                    // On a non-success HTTP status, only a short error toast appears. The button's
                    // visibility and the access flag stay as they were.
                    Toast.makeText(activity, "حدث خطا", Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onFailure(Call<Result> call, Throwable t) {
                dialog.dismiss();
                // When the throwable has no message, the progress dialog closes without any toast
                // or log entry.
                if (t.getMessage() != null) {
                    Log.e("error", t.getMessage());
                    // Connection and host-resolution failures are recognised by substrings of the
                    // lowercased message and get a connectivity toast. Any other failure shows its
                    // raw message.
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
     * Submits the current score for test 3 under the user id, using the same blocking progress
     * dialog as the lookup.
     */
    private void sendTestDegree() {

        final ProgressDialog dialog = new ProgressDialog(activity);
        dialog.setMessage("انتظر قليلا...");
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();

        Map<String, String> data = new HashMap<>();
        data.put("myusername", user_id);
        // The score travels as text in the userQ field. For example, a result of 2 is sent as "2".
        data.put("userQ", String.valueOf(result));
        data.put("testnum", "3");

        Service service = Remote.getRetrofit().create(Service.class);
        service.sendTest(data).enqueue(new Callback<TestResponse>() {
            @Override
            public void onResponse(Call<TestResponse> call, Response<TestResponse> response) {
                dialog.dismiss();
                if (response.isSuccessful()) {
                    TestResponse testResponse = response.body();
                    // Only status "1" counts as accepted and shows the dialog. With any other
                    // status, the progress dialog closes with no message and isUserAccess stays
                    // false, so the next press rescores and resends.
                    if (testResponse.getStatus().equals("1")) {
                        isUserAccess = true;
                        createDialog(result);
                    }
                } else {
                    Toast.makeText(activity, "خطأ", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<TestResponse> call, Throwable t) {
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
     * Builds the result popup from custom_dialog, showing the user id, the test title, the total
     * question count and the given degree.
     */
    private void createDialog(int degree) {
        final AlertDialog alertDialog = new AlertDialog.Builder(activity).setCancelable(true).create();
        alertDialog.setCanceledOnTouchOutside(false);
        View view = LayoutInflater.from(activity).inflate(R.layout.custom_dialog, null, false);
        TextView tvName = view.findViewById(R.id.tvName);
        TextView tvTestName = view.findViewById(R.id.tvTestName);
        TextView tvTestDegree = view.findViewById(R.id.tvTestDegree);
        TextView tvResult = view.findViewById(R.id.tvResult);
        Button btnCancel = view.findViewById(R.id.btnCancel);
        tvName.setText(user_id);
        tvTestName.setText("إختبار الدرس الثالث");
        // The total printed here is the size of the question map, so it shows 3.
        tvTestDegree.setText(String.valueOf(questions.size()));
        tvResult.setText(String.valueOf(degree));
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                // Closing the popup also tells the host activity to switch its displayed content
                // through displayFragmentContent.
                activity.displayFragmentContent();
            }
        });
        // The window animation and background are set before show, so they already apply when the
        // popup first appears.
        alertDialog.getWindow().getAttributes().windowAnimations = R.style.dialog;
        alertDialog.getWindow().setBackgroundDrawableResource(R.drawable.dialog_window);
        alertDialog.setView(view);
        alertDialog.show();
    }

}
