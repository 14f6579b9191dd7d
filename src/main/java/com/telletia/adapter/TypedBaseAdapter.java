package com.telletia.adapter;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * A BaseAdapter over a list of T; subclasses only build the rows. The list is used as given, not
 * copied, and clear/remove refresh the attached views.
 */
public abstract class TypedBaseAdapter<T> extends BaseAdapter {

    protected Context context;
    protected List<T> items;

    public TypedBaseAdapter(Context context, List<T> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void clear() {
        items.clear();
        notifyDataSetChanged();
    }

    public void remove(T item) {
        items.remove(item);
        notifyDataSetChanged();
    }
}
