/*
 * Base of the removable lists: subclasses supply only an item's text, and this adapter inflates
 * row_item, fills it and reports remove taps as positions. It never removes anything itself; the
 * listener has to change the list and notify the adapter.
 */
package com.hd.fashion.truth.or.dare.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.hd.fashion.truth.or.dare.utils.AppUtils;
import com.truth.or.dare.questions.spin.the.bottle.R;

import java.util.ArrayList;

/**
 * A list with one row an item, showing its text and a remove control.
 */
public abstract class RemovableAdapter<T> extends RecyclerView.Adapter<RemovableAdapter<T>.Holder> {

    public interface OnRemoveListener {
        void onRemove(int position);
    }

    private final Context context;
    private ArrayList<T> items = new ArrayList<>();
    private OnRemoveListener onRemoveListener;

    RemovableAdapter(Context context) {
        this.context = context;
    }

    public void setItems(ArrayList<T> items) {
        // The list is kept by reference, so the caller and the adapter share it; the caller's
        // changes show after a notify call.
        this.items = items;
        notifyDataSetChanged();
    }

    public T getItem(int position) {
        return items.get(position);
    }

    protected abstract String text(T item);

    public void setOnRemoveListener(OnRemoveListener onRemoveListener) {
        this.onRemoveListener = onRemoveListener;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.row_item, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        holder.name.setText(text(items.get(position)));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * An inner class, not a static one, so the click lambda reads the adapter's context and the
     * current onRemoveListener, even one set after the row was made.
     */
    class Holder extends RecyclerView.ViewHolder {
        final TextView name;

        Holder(View view) {
            super(view);
            name = view.findViewById(R.id.txt_name);
            name.setTypeface(AppUtils.getHandwritingTypeface(context));
            view.findViewById(R.id.img_remove).setOnClickListener(v -> {
                // NO_POSITION means the row is no longer tied to an item, for example after a
                // removal that is not yet laid out, so the tap is dropped.
                if (onRemoveListener != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                    onRemoveListener.onRemove(getAdapterPosition());
                }
            });
        }
    }
}
