/*
 * Runs a paged questionnaire. Questions are fetched through UserManager, shown one per page in a
 * ViewPager, and the answers are posted back as scores. Pages are added one at a time: each answer
 * arrives in onAnswerSelected, which records it with saveAnswer, asks getNextQuestion for the
 * following page, and either appends that page or, on the last page, posts to the server, then
 * pages forward after a short delay. maxQuestionIndex tracks the highest question index handed
 * out; it and the scalar answers are kept across recreation by Icepick.
 */
package com.pelreto.wlnewlifeconnect.activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnPageChange;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.pelreto.wlnewlifeconnect.R;
import com.pelreto.wlnewlifeconnect.adapters.AssessmentQuestionPagerAdapter;
import com.pelreto.wlnewlifeconnect.api.managers.UserManager;
import com.pelreto.wlnewlifeconnect.fragments.QuestionFragment;
import com.pelreto.wlnewlifeconnect.model.AssessmentQuestion;
import com.pelreto.wlnewlifeconnect.model.IQuestion;
import com.pelreto.wlnewlifeconnect.model.User;
import com.pelreto.wlnewlifeconnect.widgets.StyledConfirmationDialog;

import icepick.Icicle;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class AssessmentActivity extends SherlockActivity implements
		QuestionFragment.OnAnswerSelectedListener, StyledConfirmationDialog.ConfirmationDialogListener
{
	/**
	 * Milliseconds between an answer being chosen and the move to the next page.
	 */
	public static final int NEXT_QUESTION_DELAY = 333;
	private static final String EXTRA_SKIP_BIBLE_DAYS = "com.pelreto.android.skip_bible_days";
	/**
	 * Answer text that opens the free-text religion dialog; compared exactly with equals.
	 */
	private static final String ANSWER_OTHER = "Other";
	/**
	 * Boxed so an unanswered score stays null; postToServer sends whatever values are set at that
	 * time.
	 */
	@Icicle Integer engagement;
	@Icicle String religion;
	@Icicle Integer spiritualLife;
	@Icicle Integer afterDeath;
	/**
	 * -1 means nothing has been handed out yet; getNextQuestion preincrements it, so the first
	 * call returns index 0, or index 1 when skipping.
	 */
	@Icicle int maxQuestionIndex = -1;
	
	@InjectView(R.id.assessmentProgress)
	ProgressBar assessmentProgress;
	@InjectView(R.id.loading)
	View loadingView;
	@InjectView(R.id.pager)
	ViewPager mViewPager;
	/**
	 * Answers to questions of all other types, keyed by question name, holding the chosen answer
	 * index rather than a value.
	 */
	Map<String, Object> answerMap;

	AssessmentQuestionPagerAdapter mQuestionPagerAdapter;
	private Handler handler = new Handler();
	/**
	 * Advances one page; posted with a delay from onAnswerSelected and run directly from the
	 * religion dialog buttons.
	 */
	private Runnable gotoNextQuestion = new Runnable()
	{
		public void run()
		{
			mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1);
		};
	};
	private List<AssessmentQuestion> questions;

	public static Intent createIntent(Context context, Boolean skipBibleDays)
	{
		Intent intent = new Intent(context, AssessmentActivity.class);
		intent.putExtra(EXTRA_SKIP_BIBLE_DAYS, skipBibleDays);
		return intent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_assessment);
		setTitle(getString(R.string.assessment));
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		ButterKnife.inject(this);
		answerMap = new HashMap<String, Object>();
		
		// The question list, adapter and pager stay unset until this succeeds; on failure only a
		// toast is shown and the loading view stays visible.
		UserManager.getInstance().getAssessmentQuestions(
				new Callback<List<AssessmentQuestion>>()
				{

					@Override
					public void success(
							List<AssessmentQuestion> assessmentQuestions,
							Response response)
					{
						questions = assessmentQuestions;
						mQuestionPagerAdapter = new AssessmentQuestionPagerAdapter(
								getFragmentManager(), AssessmentActivity.this);
						mQuestionPagerAdapter.setListener(AssessmentActivity.this);
						// Only the first question is added here; the rest are appended one at a
						// time as answers come in.
						mQuestionPagerAdapter.addAssessmentQuestion(getNextQuestion(null, 0));
						mViewPager.setAdapter(mQuestionPagerAdapter);
						// The maximum is the full question count, even though skipped questions
						// never get a page.
						assessmentProgress.setMax(questions.size());
						loadingView.setVisibility(View.GONE);
					}

					@Override
					public void failure(RetrofitError error)
					{
						Toast.makeText(
								AssessmentActivity.this,
								getResources().getString(
										R.string.error_communicating),
								Toast.LENGTH_LONG).show();
					}

				});
	}
	
	@OnPageChange(R.id.pager)
	void onPageSelected(int position)
	{
		// Progress equals the page index, so the first page shows zero.
		assessmentProgress.setProgress(position);
	}
	

	@Override
	public void onAnswerSelected(IQuestion question, int answerIndex)
	{
		AssessmentQuestion assessmentQuestion = ((AssessmentQuestion) question);
		saveAnswer((AssessmentQuestion) question, answerIndex);
		if(question != null && assessmentQuestion.getType() == AssessmentQuestion.Type.RELIGION)
		{
			// Choosing "Other" opens a free-text dialog whose buttons add the next question, or
			// post, and page forward themselves.
			if(assessmentQuestion.getAnswerList().get(answerIndex).getTextValue().equals(ANSWER_OTHER))
			{
				popOtherReligionDialog(assessmentQuestion, answerIndex);
				return;
			}
			else
			{
				religion = assessmentQuestion.getAnswerList().get(answerIndex).getTextValue();
			}
		}
		 // Runs after religion is set, so a post from the last page sends it, and before the
		 // paging delay so the next page exists by the time gotoNextQuestion fires.
		 addNextOrPostIfNeeded(assessmentQuestion, answerIndex);
		 handler.postDelayed(gotoNextQuestion, NEXT_QUESTION_DELAY);

	}

	/**
	 * Appends the next question if there is one; otherwise posts only when the current page is the
	 * last page, so answering an earlier page again never submits.
	 */
	private void addNextOrPostIfNeeded(AssessmentQuestion currentQuestion,
			int answerIndex)
	{
		AssessmentQuestion nextQuestion = getNextQuestion(currentQuestion, answerIndex);
		if (nextQuestion != null)
		{
			mQuestionPagerAdapter.addAssessmentQuestion(nextQuestion);
		}
		else if (mQuestionPagerAdapter.getCount() - 1 == mViewPager
				.getCurrentItem())
		{
			postToServer();
		}
	}

	private AssessmentQuestion getNextQuestion(AssessmentQuestion currentQuestion,
			int answerIndex)
	{
		// With the skip extra set to true, the first call jumps straight to index 1, leaving out
		// question 0.
		if(getIntent().getBooleanExtra(EXTRA_SKIP_BIBLE_DAYS, false) && maxQuestionIndex == -1)
		{
			maxQuestionIndex = 0;
			return questions.get(++maxQuestionIndex);			
		}
		else if (currentQuestion != null
				&& currentQuestion.getType() == AssessmentQuestion.Type.SPIRITUAL_LIFE)
		{
			AssessmentQuestion religionQuestion = getQuestionByName(AssessmentQuestion.Type.RELIGION.toString());
			// Any answer other than the first drops the religion page and any religion already
			// chosen.
			if (answerIndex != 0)
			{
				mQuestionPagerAdapter.removeAssessmentQuestion(religionQuestion);			
				religion = null;
				// Example: spiritual life at index 3, religion at 4, maxQuestionIndex 3; a
				// non-first answer sets the index to 5 and returns question 5. If religion is not
				// the next one in order, null is returned and nothing is appended.
				if(maxQuestionIndex + 1 < questions.size() && questions.get(maxQuestionIndex + 1).getName().equals(religionQuestion.getName()))
				{
					// skip over the religion question
					maxQuestionIndex += 2;
					return questions.get(maxQuestionIndex);					
				}
				return null;
			}
			else if(maxQuestionIndex + 1 == questions.size() || !questions.get(maxQuestionIndex + 1).getName().equals(religionQuestion.getName()))
			{
				// First answer while religion is not next in order, e.g. after a non-first answer
				// removed it and the user came back: the religion page is put back right after
				// this page and the index does not move. When religion is next, the general rule
				// below hands it out.
				mQuestionPagerAdapter.addAssessmentQuestion(religionQuestion, currentQuestion);
				return null;
			}
		}
		// A question is handed out only on the first call or when the current question is the
		// latest one handed out. Example: with 5 questions and maxQuestionIndex 2, answering
		// question 2 returns question 3, while answering question 1 again returns null.
		return (maxQuestionIndex + 1 < questions.size()) ? 
				((currentQuestion == null || currentQuestion.getName().equals(questions.get(maxQuestionIndex).getName())) ? questions.get(++maxQuestionIndex) : 
				null) : null;
	}

	/**
	 * Spiritual life and after death keep the answer's value; engagement parses the answer's
	 * label, so a non-numeric label throws NumberFormatException; religion is set in
	 * onAnswerSelected; every other type goes into answerMap by index.
	 */
	private void saveAnswer(AssessmentQuestion question, int answerIndex)
	{
		switch (question.getType())
		{
		case SPIRITUAL_LIFE:
			spiritualLife = question.getAnswerList().get(answerIndex)
					.getValue();
			break;
		case AFTER_DEATH:
			afterDeath = question.getAnswerList().get(answerIndex).getValue();
			break;
		case ENGAGEMENT:
			engagement = Integer.parseInt(question.getAnswerList()
					.get(answerIndex).getLabel());
			break;
		case RELIGION:
			break;
		default:
			answerMap.put(question.getName(), answerIndex);
			break;
		}
	}

	/**
	 * Linear search returning the first question whose name matches, or null.
	 */
	private AssessmentQuestion getQuestionByName(String name)
	{
		for(AssessmentQuestion question : questions)
		{
			if(question.getName().equals(name))
			{
				return question;
			}
		}
		return null;
	}

	/**
	 * The loading view covers the page while sending; success ends the assessment as completed,
	 * and failure hides the view again and leaves the user on the current page.
	 */
	private void postToServer()
	{
		loadingView.setVisibility(View.VISIBLE);
		UserManager.getInstance().updateAssessmentScores(engagement,
				spiritualLife, religion, afterDeath, answerMap,
				new Callback<User>()
				{

					@Override
					public void success(User user, Response response)
					{
						endAssessment(true);
					}

					@Override
					public void failure(RetrofitError error)
					{
						Toast.makeText(
								AssessmentActivity.this,
								getResources().getString(
										R.string.error_communicating),
								Toast.LENGTH_LONG).show();
						loadingView.setVisibility(View.GONE);
					}

				});
	}

	@Override
	public void onBackPressed()
	{
		handleBackPressed();
	}

	/**
	 * On the first page, back asks whether to quit; otherwise it moves back one page without
	 * clearing any answers.
	 */
	void handleBackPressed()
	{
		if (mViewPager.getCurrentItem() == 0)
			popCancelDialog();
		else
			mViewPager.setCurrentItem(mViewPager.getCurrentItem() - 1);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		getSupportMenuInflater().inflate(R.menu.assessment_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch (item.getItemId()) 
		{
			case android.R.id.home:
				handleBackPressed();
				return true;
			case R.id.quit_assessment:
				popCancelDialog();
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}

	private void popCancelDialog()
	{
		StyledConfirmationDialog.showStyledConfirmation(this,
				R.string.quit_assessment_confirmation, this, null);
	}

	@Override
	public void onActionConfirmed(int contentsStringID, Object tag)
	{
		switch (contentsStringID)
		{
		// Only the quit confirmation is handled; other ids are ignored.
		case R.string.quit_assessment_confirmation:
			endAssessment(false);
			break;
		}
	}

	/**
	 * A completed run marks the current user, if there is one, as having taken the assessment and
	 * opens the inbox with its flag set to true; a quit opens the inbox without that flag.
	 * CLEAR_TOP closes activities above an existing inbox in the task, and finish closes this
	 * activity either way.
	 */
	void endAssessment(boolean didComplete)
	{
		if (didComplete)
		{
			if (UserManager.getInstance().hasUser())
				UserManager.getInstance().getCurrentUser().setAssessmentTaken(true);
			startActivity(InboxActivity.createIntent(this, true).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
		}
		else
			startActivity(new Intent(getApplicationContext(), InboxActivity.class)
					.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
		finish();

	}
	
	/**
	 * The dialog cannot be cancelled, so one of its two buttons must be pressed; each adds the
	 * next question or posts, then pages forward at once instead of after the delay. OK keeps the
	 * typed text, even if empty, as religion; Cancel clears it. A religion entered earlier is
	 * filled in.
	 */
	private void popOtherReligionDialog(final AssessmentQuestion question, final int answerIndex)
	{
		LayoutInflater inflater = (LayoutInflater) this.getSystemService(LAYOUT_INFLATER_SERVICE);
		ViewGroup customView = (ViewGroup) inflater.inflate(R.layout.other_religion_alert, mViewPager, false);
		final EditText edit = (EditText) customView.findViewById(R.id.otherReligionValue);
	    final InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
	    
	    if (religion != null)
	    	edit.setText(religion);
		
		AlertDialog.Builder b = new AlertDialog.Builder(this);
		b.setView(customView);
		b.setCancelable(false);
		
		b.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener()
		{
			
			@Override
			public void onClick(DialogInterface dialog, int id)
			{
				religion = edit.getText().toString();
				dialog.dismiss();
				addNextOrPostIfNeeded(question, answerIndex);
				gotoNextQuestion.run();
				imm.toggleSoftInput(0, InputMethodManager.HIDE_IMPLICIT_ONLY);
			}
		});
		b.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener()
		{
			
			@Override
			public void onClick(DialogInterface dialog, int id)
			{
				religion = null;
				dialog.dismiss();
				addNextOrPostIfNeeded(question, answerIndex);
				gotoNextQuestion.run();
				imm.toggleSoftInput(0, InputMethodManager.HIDE_IMPLICIT_ONLY);
			}
		});
		
		AlertDialog dialog = b.create();
        // Asks for the keyboard to show with the dialog; each button handler toggles it hidden
        // again.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
		dialog.show();

		// The buttons are looked up only after show, because AlertDialog creates its buttons when
		// it is shown.
		edit.requestFocus();
		// set button color
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.primary_accent));
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.primary_accent));
	}

}
