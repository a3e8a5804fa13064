package com.pelreto.wlnewlifeconnect.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RadioButton;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.pelreto.wlnewlifeconnect.R;
import com.pelreto.wlnewlifeconnect.model.IAnswer;

import java.util.List;

/**
 * Adapter used for displaying answers.
 */
public class AnswerArrayAdapter extends ArrayAdapter {

    private List<IAnswer> answerList;
    int resourceId;
    /**
     * -1 means no answer is selected; getView checks every row against this index, so at most one
     * radio button shows as checked.
     */
    int selectedIndex = -1;
    private OnAnswerSelectedListener listener;


    /**
     * The list is kept by reference and is never handed to the superclass, so the count and items
     * below come only from answerList.
     */
    public AnswerArrayAdapter(Context context, List<IAnswer> answerList, int resourceId) {
        super(context, resourceId);
        this.answerList = answerList;
        this.resourceId = resourceId;
    }

    /**
     * Returns the number of rows desired in the list.
     *
     * @return The number of rows.
     */
    @Override
    public int getCount() {
        // A null list gives an empty view instead of an exception.
        return answerList == null ? 0 :answerList.size();
    }

    /**
     * Returns the object at a given position.
     *
     * @param position The position in the list
     * @return The answer at that position.
     */
    @Override
    public Object getItem(int position) {
        return answerList.get(position);
    }

    /**
     * Returns the item id.
     * @param position The position.
     * @return The ID of the item.
     */
    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so positions cannot be told apart by id.
        return 0;
    }

    /**
     * This manages the cell view being created or recycled.
     *
     * @param position The position of the row on the screen or in the ListView.
     * @param convertView The cell view being created or recycled.
     * @param parent The parent ListView.
     * @return The cell view for the row.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        View v = convertView;
        ViewHolder viewHolder;
        // A recycled row already carries its ViewHolder as its tag, so the layout is inflated only
        // once for each row view.
        if (v != null) {
            viewHolder = (ViewHolder)v.getTag();
        } else {
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = inflater.inflate(resourceId, parent, false);
            viewHolder = new ViewHolder(v);
            v.setTag(viewHolder);
        }

        IAnswer answer = answerList.get(position);
        if (answer != null) {
            viewHolder.radioButton.setText(answer.getAnswer());
            // The position is stored on the button because this view may be recycled for another
            // row; the click reads it back from the tag rather than from the captured position.
            viewHolder.radioButton.setTag(Integer.valueOf(position));
            viewHolder.radioButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectedIndex = (Integer)v.getTag();
                    if (listener != null) {
                        listener.onAnswerSelected(selectedIndex);
                    }
                    // A redraw runs getView again, which unchecks the button that was selected
                    // before.
                    notifyDataSetChanged();
                }
            });
            // This is set on every bind so that a recycled button does not keep the checked state
            // of its old row.
            viewHolder.radioButton.setChecked(position == selectedIndex);
        }
        return v;
    }

    /**
     * This selects a row from code without calling the listener.
     */
    public void setSelectedIndex(int index) {
        this.selectedIndex = index;
        notifyDataSetChanged();
    }

    static class ViewHolder {
        @InjectView(R.id.radioButton) RadioButton radioButton;

        public ViewHolder(View view) {
            ButterKnife.inject(this, view);
        }
    }

    public void setListener(OnAnswerSelectedListener listener) {
        this.listener = listener;
    }

    public interface OnAnswerSelectedListener {
        public void onAnswerSelected(int index);
    }
}
