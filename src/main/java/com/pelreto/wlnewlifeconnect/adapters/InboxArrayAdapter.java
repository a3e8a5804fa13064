package com.pelreto.wlnewlifeconnect.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.pelreto.wlnewlifeconnect.R;
import com.pelreto.wlnewlifeconnect.model.DeliveredMessage;
import com.pelreto.wlnewlifeconnect.util.TypefaceHelper;

import java.util.List;

/**
 * Adapter used for displaying delivered messages in the inbox and in a track's message list.
 */
public class InboxArrayAdapter extends ArrayAdapter<DeliveredMessage> {

    /**
     * The list is kept by reference, so adding or removing here also changes the caller's list.
     * Rows always use the inbox row layout; rowLayout only goes to the superclass.
     */
    public InboxArrayAdapter(Context context, int rowLayout, List<DeliveredMessage> messages) {
        super(context, rowLayout, messages);
    }

    public void removeAll() {
        clear();
    }

    public void removeMessage(DeliveredMessage message) {
        remove(message);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        ViewHolder viewHolder;
        if (v == null) {
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = inflater.inflate(R.layout.inbox_listview_row, parent, false);
            viewHolder = new ViewHolder(v);
            v.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder)v.getTag();
        }

        DeliveredMessage message = getItem(position);
        viewHolder.title.setText(message.getMessage().getTranslation().getTitle());
        viewHolder.date.setText(message.getDeliveredAtRelativeToNow(getContext().getResources()));
        // Unread messages get the marker and the heavier type; every state is set on each bind
        // because rows are recycled.
        viewHolder.unreadMarker.setVisibility(message.isRead() ? View.INVISIBLE : View.VISIBLE);
        if (message.isRead()) {
            TypefaceHelper.makeRobotoLight(viewHolder.title);
        } else {
            TypefaceHelper.makeRobotoMedium(viewHolder.title);
        }
        viewHolder.favoriteIcon.setVisibility(message.isFavorite() ? View.VISIBLE : View.GONE);
        viewHolder.noteIcon.setVisibility(message.hasNote() ? View.VISIBLE : View.GONE);
        return v;
    }

    static class ViewHolder {
        @InjectView(R.id.unread_marker) View unreadMarker;
        @InjectView(R.id.message_title) TextView title;
        @InjectView(R.id.message_date) TextView date;
        @InjectView(R.id.favorite_icon) ImageView favoriteIcon;
        @InjectView(R.id.note_icon) ImageView noteIcon;

        public ViewHolder(View view) {
            ButterKnife.inject(this, view);
        }
    }
}
