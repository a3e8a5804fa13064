package com.pelreto.wlnewlifeconnect.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.pelreto.wlnewlifeconnect.R;
import com.pelreto.wlnewlifeconnect.api.managers.UserManager;
import com.pelreto.wlnewlifeconnect.model.Goals;
import com.pelreto.wlnewlifeconnect.util.LanguageHelper;
import com.pelreto.wlnewlifeconnect.util.TypefaceHelper;
import com.pelreto.wlnewlifeconnect.widgets.GoalsBarChart;

import java.util.Locale;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Shows the user's weekly engagement text, goal message and bar chart. It fetches fresh Goals from
 * UserManager on every resume.
 */
public class GoalsFragment extends Fragment {

    @InjectView(R.id.goalsDescription)
    TextView goalsDescription;

    @InjectView(R.id.goalsMessage)
    TextView goalsMessage;

    @InjectView(R.id.goalsChart)
    GoalsBarChart chart;

    private Goals goals;

    /**
     * Create GoalsFragment for presenting a set of Goals.
     *
     * @param goals The Goals model containing the values to display.
     * @return A new instance of GoalsFragment.
     */
    public static GoalsFragment newInstance(Goals goals) {
        GoalsFragment fragment = new GoalsFragment();
        // Goals set here before the fragment is attached are only stored; updateView skips drawing
        // until isAdded is true, and onCreateView draws them.
        fragment.setGoals(goals);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.sp_goals, container, false);
        ButterKnife.inject(this, view);
        updateView();

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The response can arrive after the fragment is detached. That is why setGoals goes
        // through updateView's isAdded check before touching any views.
        UserManager.getInstance().updateGoals(new Callback<Goals>() {
            @Override
            public void success(Goals goals, Response response) {
                setGoals(goals);
            }

            @Override
            public void failure(RetrofitError error) {
                // TODO: what should we do to handle?
            }
        });
    }

    private void setGoals(Goals goals) {
        this.goals = goals;
        updateView();
    }

    private void updateView() {
        // Views are only touched when there is data and the fragment is attached. For example, a
        // success callback that arrives after detach just stores the goals.
        if ( this.goals != null && isAdded() ) {
            // The count is passed twice: once to choose the plural form and once as the format
            // argument. For example, 1 picks the singular template and fills in "1".
            String descriptionContents = this.getResources().getQuantityString(R.plurals.goals_engaged_template, this.goals.getEngagedThisWeek(), this.goals.getEngagedThisWeek());
            this.goalsDescription.setText(descriptionContents);
            this.goalsMessage.setText(this.goals.getGoalMessage());

            TypefaceHelper.makeRobotoLight(this.goalsMessage);
            // The chart is told whether the default locale reads right to left so it can mirror
            // its layout.
            this.chart.setGoals(this.goals, LanguageHelper.isRTL(Locale.getDefault()));
            this.chart.invalidate();

            getActivity().invalidateOptionsMenu();
        }
    }
}
