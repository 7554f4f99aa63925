/*
 * Base list adapter for a RecyclerView. Subclasses supply a layout id, a holder factory and a bind
 * step. The base inflates rows, tags each row view with its position and turns row clicks into
 * OnItemClickListener calls carrying that position and item. setItems swaps the backing list and
 * refreshes every row.
 */
package com.torravel.foreign.base.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.torravel.foreign.base.callback.OnItemClickListener;

import java.util.List;

public abstract class BaseRecyclerAdapter<T, VH extends BaseRecyclerAdapter.ItemViewHolder> extends RecyclerView.Adapter<VH> implements View.OnClickListener {

    public OnItemClickListener<T> listener;
    protected List<T> items;

    public void setItems(List<T> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    protected abstract VH createViewHolder(View itemView);

    protected abstract void bindItem(VH holder, T item);

    protected abstract int getLayoutId();

    public abstract class ItemViewHolder extends RecyclerView.ViewHolder {

        public ItemViewHolder(View itemView) {
            super(itemView);
            // Every row shares the adapter as its click handler, and onClick finds the row through
            // the tag set in onBindViewHolder.
            itemView.setOnClickListener(BaseRecyclerAdapter.this);
            ButterKnife.bind(this, itemView);
        }
    }

    @Override
    public void onClick(View v) {
        if (listener == null) {
            return;
        }
        if (v.getTag() == null) {
            return;
        }
        int index = (int) v.getTag();
        // A tag past the end of the current list yields a null item: a tag of 5 with three items
        // calls onItemClick(5, null).
        T item = index < items.size() ? items.get(index) : null;
        listener.onItemClick(index, item);
    }

    public void setOnItemClickListener(OnItemClickListener<T> listener) {
        this.listener = listener;
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = inflateItemView(parent);
        return createViewHolder(itemView);
    }


    protected View inflateItemView(ViewGroup parent) {
        // A layout id of 0 means no layout, so an empty View is created instead.
        return getLayoutId() != 0 ? LayoutInflater.from(parent.getContext()).inflate(getLayoutId(), parent, false) : new View(parent.getContext());
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        T item = items.get(position);
        // Stores the position that onClick reads back; rebinding a recycled view overwrites it.
        holder.itemView.setTag(position);
        bindItem(holder, item);
    }


}
