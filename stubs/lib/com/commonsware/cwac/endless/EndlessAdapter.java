/*
 * Stand-in for CommonsWare's cwac-endless EndlessAdapter, which no registry serves; written from
 * the app's EndlessScrollAdapter. It wraps a ListAdapter and adds one pending row after its items
 * while more may come. The first time that row is shown it runs cacheInBackground(): with
 * setRunInBackground(true) on a background thread, then appendCachedData() and onDataReady() on the
 * main thread; otherwise inline, and the pending row stays until the subclass calls onDataReady()
 * itself. false from cacheInBackground, or stopAppending(), removes the row.
 */
package com.commonsware.cwac.endless;

import android.database.DataSetObserver;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;

public abstract class EndlessAdapter extends BaseAdapter {

    private static final String TAG = "EndlessAdapter";

    private final ListAdapter wrapped;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean keepOnAppending = true;
    private boolean runInBackground = true;
    private View pendingView;

    public EndlessAdapter(ListAdapter wrapped) {
        this.wrapped = wrapped;
        wrapped.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onInvalidated() {
                notifyDataSetInvalidated();
            }
        });
    }

    /** The row shown while more data is loading. */
    protected abstract View getPendingView(ViewGroup parent);

    /** Loads more data; returns whether more may come after it. */
    protected abstract boolean cacheInBackground() throws Exception;

    /** Moves the loaded data into the wrapped adapter; called on the main thread. */
    protected abstract void appendCachedData();

    public ListAdapter getWrappedAdapter() {
        return wrapped;
    }

    public void setRunInBackground(boolean runInBackground) {
        this.runInBackground = runInBackground;
    }

    public void stopAppending() {
        setKeepOnAppending(false);
    }

    /** Replaces the pending row with the data now in the wrapped adapter. */
    public void onDataReady() {
        pendingView = null;
        notifyDataSetChanged();
    }

    private void setKeepOnAppending(boolean keepOnAppending) {
        if (this.keepOnAppending != keepOnAppending) {
            this.keepOnAppending = keepOnAppending;
            notifyDataSetChanged();
        }
    }

    private boolean isPendingRow(int position) {
        return keepOnAppending && position == wrapped.getCount();
    }

    @Override
    public int getCount() {
        return wrapped.getCount() + (keepOnAppending ? 1 : 0);
    }

    /** Null for the pending row. */
    @Override
    public Object getItem(int position) {
        return isPendingRow(position) ? null : wrapped.getItem(position);
    }

    @Override
    public long getItemId(int position) {
        return isPendingRow(position) ? -1 : wrapped.getItemId(position);
    }

    @Override
    public int getItemViewType(int position) {
        return isPendingRow(position) ? IGNORE_ITEM_VIEW_TYPE : wrapped.getItemViewType(position);
    }

    @Override
    public int getViewTypeCount() {
        return wrapped.getViewTypeCount();
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        return !isPendingRow(position) && wrapped.isEnabled(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (!isPendingRow(position)) {
            return wrapped.getView(position, convertView, parent);
        }
        if (pendingView == null) {
            pendingView = getPendingView(parent);
            if (runInBackground) {
                loadInBackground();
            } else {
                boolean more;
                try {
                    more = cacheInBackground();
                } catch (Exception e) {
                    Log.e(TAG, "Exception in cacheInBackground()", e);
                    more = false;
                }
                setKeepOnAppending(more);
            }
        }
        return pendingView;
    }

    private void loadInBackground() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean more;
                try {
                    more = cacheInBackground();
                } catch (Exception e) {
                    Log.e(TAG, "Exception in cacheInBackground()", e);
                    more = false;
                }
                final boolean keep = more;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        setKeepOnAppending(keep);
                        appendCachedData();
                        onDataReady();
                    }
                });
            }
        }).start();
    }
}
