/*
 * Keeps a list of assessment questions in step with the pager's page descriptors, so each question
 * is shown on its own QuestionFragment page. Questions are keyed by name. Adds skip a name that is
 * already present, and removal drops a matching question from both lists at the same index. Every
 * fragment made here gets the listener stored by setListener, so that setter should be called
 * before pages are built.
 */
package com.pelreto.wlnewlifeconnect.adapters;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;

import com.commonsware.cwac.pager.ArrayPagerAdapter;
import com.commonsware.cwac.pager.PageDescriptor;
import com.commonsware.cwac.pager.SimplePageDescriptor;
import com.pelreto.wlnewlifeconnect.R;
import com.pelreto.wlnewlifeconnect.api.managers.UserManager;
import com.pelreto.wlnewlifeconnect.fragments.QuestionFragment;
import com.pelreto.wlnewlifeconnect.model.AssessmentQuestion;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class AssessmentQuestionPagerAdapter extends ArrayPagerAdapter<QuestionFragment> {

    /**
     * Holds the questions in page order; index i here matches page descriptor i in the superclass.
     */
    private List<AssessmentQuestion> questionList = new ArrayList<>();
    private QuestionFragment.OnAnswerSelectedListener listener;
    private Context mContext;

    public AssessmentQuestionPagerAdapter(FragmentManager fm, Context context) {
        super(fm, new ArrayList<PageDescriptor>());
        mContext = context;
    }

    public Fragment getItem(int position) {
        QuestionFragment f;
        AssessmentQuestion question = questionList.get(position);
        // Engagement questions also get the current user's engagement value; other questions are
        // built from the question alone.
        if (question.getType() == AssessmentQuestion.Type.ENGAGEMENT) {
            f = QuestionFragment.newInstance(questionList.get(position), UserManager.getInstance().getCurrentUser().getEngagement());
        } else {
            f = QuestionFragment.newInstance(questionList.get(position));
        }
        f.setListener(listener);
        return f;
    }

    @Override
    protected QuestionFragment createFragment(PageDescriptor pageDescriptor) {
        QuestionFragment oneQuestionFragment;
        // Matches the page's tag against question names, because the adds use the name as both tag
        // and title; with no match, null is returned.
        for (AssessmentQuestion q : questionList) {
            if (pageDescriptor.getFragmentTag().equals(q.getName())) {
                oneQuestionFragment = QuestionFragment.newInstance(q);
                oneQuestionFragment.setListener(listener);
                return oneQuestionFragment;
            }
        }

        return null;
    }

    public void addAssessmentQuestion(AssessmentQuestion question) {
        if(!isExistingQuestion(question.getName())) {
            this.questionList.add(question);
            add(new SimplePageDescriptor(question.getName(), question.getName()));
            notifyDataSetChanged();
        }
    }

    public void addAssessmentQuestion(AssessmentQuestion question, AssessmentQuestion afterQuestion) {
        if(!isExistingQuestion(question.getName())) {
            // If afterQuestion is absent, indexOf gives -1 and the question goes in at index 0.
            // The second indexOf still finds afterQuestion where it was, since the new item went
            // in after it: after index 2, both lists get the item at 3.
            this.questionList.add(this.questionList.indexOf(afterQuestion) + 1, question);
            insert(new SimplePageDescriptor(question.getName(), question.getName()), this.questionList.indexOf(afterQuestion) + 1);
            notifyDataSetChanged();
        }
    }

    public void removeAssessmentQuestion(AssessmentQuestion question) {
        Iterator<AssessmentQuestion> iter = this.questionList.listIterator();
        while (iter.hasNext()) {
            AssessmentQuestion q = iter.next();
            if (q.getName().equals(question.getName())) {
                // The index is taken before iter.remove, so the descriptor removed matches the
                // question's old position.
                int index = this.questionList.indexOf(q);
                iter.remove();
                remove(index);
            }
        }
    }

    public Boolean isExistingQuestion(String questionName) {
        for(AssessmentQuestion question: this.questionList) {
            if(question.getName().equals(questionName)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public String getPageTitle(int page) {
        return mContext.getString(R.string.assessment);
    }

    public void setListener(QuestionFragment.OnAnswerSelectedListener listener) {
        this.listener = listener;
    }
}
