package com.dorvevia.widget.Adapter;

import android.database.DataSetObserver;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;

/**
 * Wraps a ListAdapter and adds one row at the end, the pending view, while more data may come.
 * When the pending row is shown, cacheInBackground() runs on a worker thread; its answer (more
 * data or not) comes back to the UI thread, where appendCachedData() is called. On false the
 * pending row goes away. The check runs once for each state of the wrapped data: after the wrapped
 * adapter reports a change, the pending row is back and the check runs again.
 */
public abstract class EndlessAdapter extends BaseAdapter {

    private final ListAdapter wrapped;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private View pendingView = null;
    private boolean keepOnAppending = true;
    private boolean loading = false;
    private boolean checkedForCurrentData = false;

    public EndlessAdapter(ListAdapter wrapped) {
        this.wrapped = wrapped;
        wrapped.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                checkedForCurrentData = false;
                keepOnAppending = true;
                notifyDataSetChanged();
            }

            @Override
            public void onInvalidated() {
                checkedForCurrentData = false;
                keepOnAppending = true;
                notifyDataSetInvalidated();
            }
        });
    }

    /**
     * The row shown at the end while data is pending.
     */
    protected abstract View getPendingView(ViewGroup parent);

    /**
     * Runs on a worker thread; true when more data may come.
     */
    protected abstract boolean cacheInBackground() throws Exception;

    /**
     * Runs on the UI thread after cacheInBackground().
     */
    protected abstract void appendCachedData();

    protected ListAdapter getWrappedAdapter() {
        return wrapped;
    }

    private boolean isPendingPosition(int position) {
        return keepOnAppending && position == wrapped.getCount();
    }

    @Override
    public int getCount() {
        return wrapped.getCount() + (keepOnAppending ? 1 : 0);
    }

    @Override
    public Object getItem(int position) {
        if (isPendingPosition(position)) {
            return null;
        }
        return wrapped.getItem(position);
    }

    @Override
    public long getItemId(int position) {
        if (isPendingPosition(position)) {
            return -1;
        }
        return wrapped.getItemId(position);
    }

    @Override
    public boolean hasStableIds() {
        return wrapped.hasStableIds();
    }

    @Override
    public int getViewTypeCount() {
        return wrapped.getViewTypeCount();
    }

    @Override
    public int getItemViewType(int position) {
        if (isPendingPosition(position)) {
            return IGNORE_ITEM_VIEW_TYPE;
        }
        return wrapped.getItemViewType(position);
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        if (isPendingPosition(position)) {
            return false;
        }
        return wrapped.isEnabled(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (!isPendingPosition(position)) {
            return wrapped.getView(position, convertView, parent);
        }
        if (pendingView == null) {
            pendingView = getPendingView(parent);
        }
        if (!loading && !checkedForCurrentData) {
            loading = true;
            checkedForCurrentData = true;
            new Thread(new Runnable() {
                public void run() {
                    boolean more;
                    try {
                        more = cacheInBackground();
                    } catch (Exception e) {
                        e.printStackTrace();
                        more = false;
                    }
                    final boolean moreData = more;
                    handler.post(new Runnable() {
                        public void run() {
                            loading = false;
                            appendCachedData();
                            if (!moreData) {
                                keepOnAppending = false;
                                pendingView = null;
                                notifyDataSetChanged();
                            }
                        }
                    });
                }
            }).start();
        }
        return pendingView;
    }
}
