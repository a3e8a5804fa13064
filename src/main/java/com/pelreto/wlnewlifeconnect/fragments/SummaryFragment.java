/*
 * Shows the user's assessment summary as an engagement ring with a day count, a pluralised header,
 * and expandable strengths and growth sections. The summary is set at creation and drawn when the
 * views are bound and on every resume. It is then replaced by a UserManager fetch whose success
 * calls setAssessmentSummary. updateView also reads whether the current user has taken the
 * assessment, to choose the growth text and the retake prompt.
 */
package com.pelreto.wlnewlifeconnect.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.pelreto.wlnewlifeconnect.R;
import com.pelreto.wlnewlifeconnect.activities.AssessmentActivity;
import com.pelreto.wlnewlifeconnect.api.managers.UserManager;
import com.pelreto.wlnewlifeconnect.model.AssessmentScoreSummary;
import com.pelreto.wlnewlifeconnect.widgets.ExpandableLayout;

import icepick.Icicle;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class SummaryFragment extends BaseFragment {
    @InjectView(R.id.progress_ring) ProgressBar progressRing;
    @InjectView(R.id.progress_numbers) TextView progressNumbers;
    @InjectView(R.id.engageHeader) TextView engageHeader;
    @InjectView(R.id.engageContent) TextView engageContent;
    @InjectView(R.id.strengthExpandableLayout) ExpandableLayout strengthsExpandableLayout;
    @InjectView(R.id.growthExpandableLayout) ExpandableLayout growthExpandableLayout;
    @InjectView(R.id.buttonRetake) Button retakeButton;
    @InjectView(R.id.textRetakeHeader) TextView retakeHeader;

    /**
     * The Bundle helper keeps this across recreation; it is null until supplied or fetched.
     */
    @Icicle AssessmentScoreSummary assessmentScoreSummary;

    public static SummaryFragment newInstance(AssessmentScoreSummary assessmentSummary) {
        SummaryFragment fragment = new SummaryFragment();

        // Goes through the setter, but its updateView call does nothing yet, because the fragment
        // isn't added.
        fragment.setAssessmentSummary(assessmentSummary);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.sp_summary, container, false);

        ButterKnife.inject(this, view);

        if (assessmentScoreSummary != null) {
            updateView();
        }

        fetchAssessmentSummary();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws from the held summary whenever the fragment returns to the foreground, rereading
        // the user's assessment flag.
        updateView();
    }

    public void setAssessmentSummary(AssessmentScoreSummary assessmentScoreSummary) {
        this.assessmentScoreSummary = assessmentScoreSummary;
        updateView();
    }

    @OnClick(R.id.buttonRetake)
    public void onClickRetakeAssessment(View view) {
        Intent assessmentIntent = new Intent(getActivity(), AssessmentActivity.class);

        startActivity(assessmentIntent);
    }

    private void fetchAssessmentSummary() {
        // Failures are ignored, so whatever summary was already shown stays.
        UserManager.getInstance().updateAssessmentSummary(new Callback<AssessmentScoreSummary>() {
            @Override
            public void success(AssessmentScoreSummary assessmentSummary, Response response) {
                setAssessmentSummary(assessmentSummary);
            }

            @Override
            public void failure(RetrofitError retrofitError) {

            }
        });
    }

    private void updateView() {
        if (assessmentScoreSummary != null && isAdded()) {
            String progressTemplate = String.format(getString(R.string.progress_days_template),
                    assessmentScoreSummary.getEngagement());

            SpannableStringBuilder spanBuilder = new SpannableStringBuilder(progressTemplate);

            // The span runs from index 0 to the first newline and doubles the size of the first
            // line; the formatted template must contain a newline for this range to exist.
            spanBuilder.setSpan(new RelativeSizeSpan(2.0f), 0, progressTemplate.indexOf('\n'),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            progressNumbers.setText(spanBuilder, TextView.BufferType.SPANNABLE);
            progressRing.setProgress(assessmentScoreSummary.getEngagement());
            progressRing.setRotation(-90);

            int engaged_days = assessmentScoreSummary.getEngagement();

            // getQuantityString picks the plural form from engaged_days and also uses it as the
            // format argument, so counts such as 1 and 5 can select different wordings.
            String plural_template = getResources().getQuantityString(R.plurals.engage_header_template,
                    engaged_days, engaged_days);

            engageHeader.setText(plural_template);
            engageContent.setText(assessmentScoreSummary.getEngagementMessage());

            strengthsExpandableLayout.setHeaderText(getString(R.string.strengths));
            String strengthsTemplate = String.format(getString(R.string.strengths_template),
                    AssessmentScoreSummary.combineResults(assessmentScoreSummary.getBestSpiritualGrowth(),
                            getActivity()));
            strengthsExpandableLayout.setContentText(strengthsTemplate);

            growthExpandableLayout.setHeaderText(getString(R.string.areas_for_growth));
            // Users who have taken the assessment get both their weakest spiritual-growth and
            // felt-needs results. Others get only spiritual growth, through a template with a
            // single argument. getCurrentUser must return a user here.
            if (UserManager.getInstance().getCurrentUser().getAssessmentTaken()) {
                String growthTemplate = String.format(getString(R.string.growth_template),
                        AssessmentScoreSummary.combineResults(assessmentScoreSummary.getWorstSpiritualGrowth(),
                                getActivity()),
                        AssessmentScoreSummary.combineResults(assessmentScoreSummary.getWorstFeltNeeds(),
                                getActivity()));
                growthExpandableLayout.setContentText(growthTemplate);
            } else {
                String growthTemplate = String.format(getString(R.string.growth_template_no_assessment),
                        AssessmentScoreSummary.combineResults(assessmentScoreSummary.getWorstSpiritualGrowth(),
                                getActivity()));
                growthExpandableLayout.setContentText(growthTemplate);
            }

            // Only users without an assessment get the take wording; otherwise the header and
            // button text are left as they are.
            if (!UserManager.getInstance().getCurrentUser().getAssessmentTaken()) {
                retakeHeader.setText(R.string.take_header_content);
                retakeButton.setText(R.string.menu_take_assessment);
            }

        }
    }

}
