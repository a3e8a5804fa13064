/*
 * Loads delivered messages page by page into a wrapped InboxArrayAdapter and shows a spinning
 * throbber row while a page is pending. Each request goes through MessageManager with the page
 * number, search text and filter. Its callback appends the page, decides whether more pages
 * follow, releases the pending row with onDataReady and sends a local broadcast. Lookup and
 * removal helpers work on all loaded pages through the wrapped adapter, while the messages field
 * holds only the latest page.
 */
package com.pelreto.wlnewlifeconnect.adapters;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.RotateAnimation;
import android.widget.Toast;

import com.commonsware.cwac.endless.EndlessAdapter;
import com.pelreto.wlnewlifeconnect.R;
import com.pelreto.wlnewlifeconnect.api.managers.MessageManager;
import com.pelreto.wlnewlifeconnect.model.DeliveredMessage;
import com.pelreto.wlnewlifeconnect.util.Trace;
import com.pelreto.wlnewlifeconnect.widgets.StyledConfirmationDialog;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class EndlessScrollAdapter extends EndlessAdapter {
	private final static String TAG = EndlessScrollAdapter.class.getSimpleName();

	/**
	 * Holds a found message together with its position in the list.
	 */
	public class Pair<X, Y> { 
	  public final X x; 
	  public final Y y; 
	  public Pair(X x, Y y) { 
	    this.x = x; 
	    this.y = y; 
	  } 
	} 
	public static final String BROADCAST_FILTER_FINISHED_LOADING = "FinishedLoading";

	public enum FilterMode {None, Favorites, Notes};

  FilterMode filter;

	/**
	 * Next page to request; starts at 1 and rises only after a successful load.
	 */
	private int pageNum = 1;
	private String search;
	private RotateAnimation rotate;
	private View pendingView;
	private Context context;
	private List<DeliveredMessage> messages;
	
	private boolean fetchMoreData = true;
	
	public EndlessScrollAdapter(Context context, int rowId, FilterMode filter, String search) {
		super(new InboxArrayAdapter(context, rowId, new ArrayList<DeliveredMessage>()));
		
		this.context = context;
		this.filter = filter;
		this.search = search;
		
		// cacheInBackground only starts an asynchronous request, and the callback completes the
		// load, so it is not run as a background task.
		this.setRunInBackground(false);
		
      // One full turn about the view's centre every 600 ms, repeated without end, for the
      // throbber.
      rotate = new RotateAnimation(0f, 360f, RotateAnimation.RELATIVE_TO_SELF, .5f,
          RotateAnimation.RELATIVE_TO_SELF, .5f);
      rotate.setDuration(600);
      rotate.setRepeatMode(RotateAnimation.RESTART);
      rotate.setRepeatCount(RotateAnimation.INFINITE);
      messages = new ArrayList<DeliveredMessage>();
    }

    public boolean hasDeliveredMessage(long id) {
      boolean toReturn = false;
      // Only the wrapped adapter's items are searched; getCount would also count the pending row.
      for (int i = 0; i < getWrappedAdapter().getCount(); i++) {
        DeliveredMessage deliveredMessage = (DeliveredMessage)this.getItem(i);
        if (id == deliveredMessage.getId()) {
          toReturn = true;
          break;
        }
      }
      return toReturn;
    }
    
    /**
     * Same scan as hasDeliveredMessage, but it returns the first match with its index, or null
     * when nothing matches.
     */
    public Pair<DeliveredMessage, Integer> getDeliveredMessageById(long id) {
    	Pair<DeliveredMessage, Integer> found = null;
        for (int i = 0; i < getWrappedAdapter().getCount(); i++) {
          DeliveredMessage deliveredMessage = (DeliveredMessage)this.getItem(i);
          if (id == deliveredMessage.getId()) {
              found = new Pair<DeliveredMessage, Integer>(deliveredMessage, i);
            break;
          }
        }
        return found;
    }
    
    public Pair<DeliveredMessage, Integer> getDeliveredMessageByMessageId(int id) {
    	Pair<DeliveredMessage, Integer> found = null;
        // Unlike the scans above, this loop runs to this adapter's own count, so null items can
        // turn up; they are logged and skipped. The match is on the inner message's id, not the
        // delivery id.
        for (int i = 0; i < this.getCount(); i++) {
          DeliveredMessage deliveredMessage = (DeliveredMessage)this.getItem(i);
          if(deliveredMessage == null) {
        	  Trace.debug("Null dm in adapter while looking for message, index = %d, count: %d", i, this.getCount());
        	  continue;
          }
          if(deliveredMessage != null &&
        		  deliveredMessage.getMessage() != null && id == deliveredMessage.getMessage().getId()) {
              found = new Pair<DeliveredMessage, Integer>(deliveredMessage, i);
            break;
          }
        }
        return found;
    }
    
	@Override
	protected View getPendingView(ViewGroup parent) {
		// Inflates a normal inbox row but hides its content and shows the throbber; pendingView
		// ends up on the throbber, so that is the view that spins.
		View row = LayoutInflater.from(parent.getContext()).inflate(R.layout.inbox_listview_row, null);
		pendingView = row.findViewById(R.id.rowLayout);
		pendingView.setVisibility(View.GONE);
		pendingView = row.findViewById(R.id.throbber);
		pendingView.setVisibility(View.VISIBLE);
		startProgressAnimation();
		return row;
	}

	@Override
	protected boolean cacheInBackground() throws Exception {
		boolean result = true;
		if (fetchMoreData) {
			MessageManager.getInstance().getDeliveredMessages(pageNum, search, filter == FilterMode.Favorites, filter == FilterMode.Notes,
					new Callback<List<DeliveredMessage>>() {
						@Override
						public void success(
								List<DeliveredMessage> deliveredMessages,
								Response response) {
							messages = deliveredMessages;
							// A page of fewer than 20 ends paging. With 20 items fetchMoreData
							// stays true; with 19 it becomes false and stopAppending ends further
							// loads.
							fetchMoreData = (messages.size() < 20) ? false : true;
							updateData();
							if (!fetchMoreData) {
								stopAppending();
							}
                            pageNum++;
							sendFinishedLoadingBroadcast();
						}

						@Override
						public void failure(RetrofitError error) {
							// A toast is shown on failure; pageNum and fetchMoreData stay unchanged,
							// and the pending row is let go so that the page is asked for again.
							Toast.makeText(context, context.getResources().getString(R.string.error_communicating),
									Toast.LENGTH_LONG).show();
							onDataReady();
						}
					});
		} else {
			// Returning false tells EndlessAdapter that no more data is coming.
			result = false;
		}
		return result;
	}

	@Override
	protected void appendCachedData() {
      // Required by EndlessAdapter; data is appended in updateData()
	}

	private void sendFinishedLoadingBroadcast() {
		Intent intent = new Intent(BROADCAST_FILTER_FINISHED_LOADING);
		LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
	}
	
	private void updateData() {
		InboxArrayAdapter adapter = ((InboxArrayAdapter)getWrappedAdapter());
		adapter.addAll(messages);
		// An empty page brings up a dialog: the search one whenever search is non-null, otherwise
		// the notes or favorites one to match the filter. FilterMode.None shows nothing.
		if (messages.size() == 0) {
			if (search != null) {
		        StyledConfirmationDialog.showStyledSingleButton(context, R.string.no_search_hits_modal);
			} else {
				if (filter == FilterMode.Notes) {
			          StyledConfirmationDialog.showStyledSingleButton(context, R.string.no_notes_modal);
				}
				if (filter == FilterMode.Favorites) {
			          StyledConfirmationDialog.showStyledSingleButton(context, R.string.no_faves_modal);
				}				
			}
		}
		onDataReady();
	}

	private void startProgressAnimation() {
		// Guarded because pendingView is set only once getPendingView has run.
		if (pendingView != null) {
			pendingView.startAnimation(rotate);
		}
	}

	/**
	 * This searches every loaded page, as the wrapped adapter holds them all.
	 */
	public void removeMessageById(Long messageID) {
		InboxArrayAdapter adapter = ((InboxArrayAdapter)getWrappedAdapter());
		for(int i = 0; i < adapter.getCount(); i++) {
			DeliveredMessage dm = adapter.getItem(i);
			if(dm.getMessage().getId() == messageID) {
				removeMessage(dm);
				break;
			}
		}
		
	}

	public void markAllAsRead() {
        // This updates every loaded page; nothing is redrawn here.
        InboxArrayAdapter adapter = ((InboxArrayAdapter)getWrappedAdapter());
        for (int i = 0; i < adapter.getCount(); i++) {
            adapter.getItem(i).setRead(true);
        }
	}

    public void removeAll() {
        // Clears both the latest page and every row in the wrapped adapter.
        messages.clear();
        InboxArrayAdapter adapter = ((InboxArrayAdapter)getWrappedAdapter());
        adapter.removeAll();
	}

	public void removeMessage(DeliveredMessage dm) {
    	// Drops the message from the latest page and from the wrapped adapter.
    	messages.remove(dm);
		InboxArrayAdapter adapter = ((InboxArrayAdapter)getWrappedAdapter());
		adapter.removeMessage(dm);
	}
}
