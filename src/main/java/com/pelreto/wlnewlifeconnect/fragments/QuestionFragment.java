/*
 * Shows one question as a list of answers, with a header holding the question text and an optional
 * context line. The question and an optional preselected index arrive through fragment arguments.
 * onCreate reads the arguments, then Icepick state overrides the index after recreation.
 * onActivityCreated attaches the header and answer adapter, and onResume pushes selectedIndex into
 * the adapter. Answer picks come back through onAnswerSelected, which records the index and
 * forwards it with the question to the listener.
 */
package com.pelreto.wlnewlifeconnect.fragments;

import android.app.ListFragment;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelreto.wlnewlifeconnect.R;
import com.pelreto.wlnewlifeconnect.adapters.AnswerArrayAdapter;
import com.pelreto.wlnewlifeconnect.model.IQuestion;

import icepick.Icepick;
import icepick.Icicle;

public class QuestionFragment extends ListFragment implements AnswerArrayAdapter.OnAnswerSelectedListener {
    private final static String ARG_QUESTION = "question";
    private final static String ARG_ANSWER = "preselectedAnswer";
    private IQuestion question;
    private AnswerArrayAdapter adapter;
    private OnAnswerSelectedListener listener;
    private View mHeaderView;
    private static final String QUESTION_TYPE_FN = "fn";
    private static final String QUESTION_TYPE_SG = "sg";

    /**
     * Index of the chosen answer, where -1 means none chosen. It is saved and restored through the
     * generated Icicle helper.
     */
    @Icicle
    int selectedIndex = -1;

    public static QuestionFragment newInstance(IQuestion question) {
        QuestionFragment fragment = new QuestionFragment();
        Bundle args = createBundle(question, -1);
        fragment.setArguments(args);

        return fragment;
    }

    public static QuestionFragment newInstance(IQuestion question, int selectedIndex) {
        QuestionFragment fragment = new QuestionFragment();
        Bundle args = createBundle(question, selectedIndex);
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * The preselected index is stored only when it differs from -1, so onCreate can use
     * containsKey to tell "no preselection" apart from index 0.
     */
    private static Bundle createBundle(IQuestion question, int selectedIndex) {
        Bundle args = new Bundle();
        // The cast requires the IQuestion implementation to be Parcelable, or this line throws
        // ClassCastException.
        args.putParcelable(ARG_QUESTION, (Parcelable) question);
        if ( selectedIndex != -1 ) {
            args.putInt(ARG_ANSWER, selectedIndex);
        }
        return args;
    }

    public QuestionFragment() {}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            this.question = (IQuestion) getArguments().getParcelable(ARG_QUESTION);
            if ( getArguments().containsKey(ARG_ANSWER) ) {
                this.selectedIndex = getArguments().getInt(ARG_ANSWER);
            }
        }
        // Runs after the argument read so that a saved index, for example 2 after rotation,
        // replaces the preselected index from the arguments.
        Icepick.restoreInstanceState(this, savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Icepick.saveInstanceState(this, outState);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The header is only built here. It is attached to the list later in onActivityCreated,
        // once the list view exists.
        mHeaderView = View.inflate(getActivity(), R.layout.assessment_header_view, null);

        TextView questionText = (TextView) mHeaderView.findViewById(R.id.questionText);
        TextView contextTextTV = (TextView) mHeaderView.findViewById(R.id.contextText);

         String contextText = getContextText();

        if ( contextText != null ) {
            contextTextTV.setText(contextText);
            contextTextTV.setVisibility(View.VISIBLE);
        } else {
            contextTextTV.setVisibility(View.GONE);
        }

        if ( this.question != null ) {
           questionText.setText(this.question.getQuestion());
        }

        // Returns the standard ListFragment view; the header is not part of the returned hierarchy
        // yet.
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Clears any adapter before addHeaderView, because older ListView versions reject adding a
        // header once an adapter is set.
        setListAdapter(null);
        getListView().addHeaderView(mHeaderView);
        getListView().setDividerHeight(0);
        getListView().setDivider(null);
        adapter = new AnswerArrayAdapter(getActivity(), this.question.getQuestionAnswers(), R.layout.assessment_answer_item);
        adapter.setListener(this);
        setListAdapter(adapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        if ( this.adapter != null ) {
            // Re-applies the restored or preselected index on each resume, so the adapter's
            // highlight matches selectedIndex.
            this.adapter.setSelectedIndex(this.selectedIndex);
        }
    }

    public void setListener(OnAnswerSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    public void onAnswerSelected(int index) {
        this.selectedIndex = index;
        if ( this.listener != null ) {
            this.listener.onAnswerSelected(this.question, index);
        }
    }

    private String getContextText() {
        String contextText;
        // Checks "fn" before "sg", so a name containing both, such as "fn_sg_1", gets the fn
        // context text. A name containing neither yields null, which hides the context line.
        if (this.question.getQuestionName().contains(QUESTION_TYPE_FN)) {
            contextText = getString(R.string.assessment_question_context_fn);
        } else if (this.question.getQuestionName().contains(QUESTION_TYPE_SG)) {
            contextText = getString(R.string.assessment_question_context_sg);
        } else {
            contextText = null;
        }
        return contextText;
    }

    public interface OnAnswerSelectedListener {
        void onAnswerSelected(IQuestion question, int index);
    }
}
