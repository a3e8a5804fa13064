/*
 * Shows one spiritual check-in question passed in the launching intent and submits the answer the
 * user picks. The question arrives as a parcelable extra and is handed to a QuestionFragment. The
 * fragment calls back into onAnswerSelected, which sends the answer through UserManager while a
 * loading view is shown. The activity closes on success and stays open with an error toast on
 * failure.
 */
package com.pelreto.wlnewlifeconnect.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.MenuItem;
import com.pelreto.wlnewlifeconnect.R;
import com.pelreto.wlnewlifeconnect.api.managers.UserManager;
import com.pelreto.wlnewlifeconnect.fragments.QuestionFragment;
import com.pelreto.wlnewlifeconnect.model.IQuestion;
import com.pelreto.wlnewlifeconnect.model.SpiritualPopupAnswer;
import com.pelreto.wlnewlifeconnect.model.SpiritualPopupQuestion;
import com.pelreto.wlnewlifeconnect.model.User;
import com.pelreto.wlnewlifeconnect.util.Trace;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class SpiritualPopupAnswerActivity extends SherlockActivity implements QuestionFragment.OnAnswerSelectedListener {

    private static final String EXTRA_QUESTION = "com.pelreto.android.check_in_question";
    /**
     * Builds the only intent shape onCreate accepts: the question stored under EXTRA_QUESTION.
     */
    public static Intent createIntent(Context context, SpiritualPopupQuestion question) {
        Intent i = new Intent(context, SpiritualPopupAnswerActivity.class);
        i.putExtra(EXTRA_QUESTION, question);
        return i;
    }

    QuestionFragment questionFragment;
    @InjectView(R.id.loading) View loadingView;

    SpiritualPopupQuestion question;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_spiritual_popup);
        setTitle(R.string.spiritual_profile_popup);
        // Injection runs after setContentView because it looks up loadingView in the inflated
        // layout.
        ButterKnife.inject(this);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        if (getIntent().hasExtra(EXTRA_QUESTION)) question = getIntent().getParcelableExtra(EXTRA_QUESTION);

        // With no question there is nothing to show, so the activity logs an error and finishes.
        if (question == null) {
            Trace.error("SpiritualPopupAnswerActivity started, but there is no question - bailing out");
            finish();

        } else if (savedInstanceState != null) {
            // A recreated activity keeps the fragment restored with it, which needs its listener
            // again.
            questionFragment = (QuestionFragment) getFragmentManager().findFragmentById(R.id.content_frame);
            questionFragment.setListener(this);
        } else {
            questionFragment = QuestionFragment.newInstance(question);
            // The fragment reports the chosen answer back to this activity through
            // onAnswerSelected.
            questionFragment.setListener(this);
            getFragmentManager()
                    .beginTransaction()
                    .add(R.id.content_frame, questionFragment)
                    .commit();
        }

    }



    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        switch (itemId) {
            case android.R.id.home:
                finish();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onAnswerSelected(IQuestion question, int index) {
        loadingView.setVisibility(View.VISIBLE);

        // index is a position in the question's answer list. The entry is cast to
        // SpiritualPopupAnswer, and the cast throws if it is another type.
        SpiritualPopupAnswer answer = (SpiritualPopupAnswer)question.getQuestionAnswers().get(index);

        // The question id comes from the activity field, not from the listener's question
        // parameter.
        UserManager.getInstance().answerSpiritualCheckinQuestion(this.question.getId(), answer.getId(), new Callback<User>() {
            @Override
            public void success(User user, Response response) {
                loadingView.setVisibility(View.GONE);
                finish();
            }

            @Override
            public void failure(RetrofitError error) {
                // The activity stays open on failure so the user can pick an answer again.
                loadingView.setVisibility(View.GONE);
                Toast.makeText(SpiritualPopupAnswerActivity.this, getString(R.string.error_communicating), Toast.LENGTH_LONG).show();
            }
        });
    }
}
