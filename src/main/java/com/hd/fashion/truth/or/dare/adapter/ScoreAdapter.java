/*
 * Lists players with their saved scores using row_score. Each bind reads the score afresh from
 * preferences under scoreKey, with 0 for a player who has none; subclasses change only the key.
 * The list is held by reference, so the caller's changes show after notifyDataSetChanged.
 */
package com.hd.fashion.truth.or.dare.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.hd.fashion.truth.or.dare.model.Player;
import com.hd.fashion.truth.or.dare.utils.AppUtils;
import com.truth.or.dare.questions.spin.the.bottle.R;

import java.util.ArrayList;

/**
 * The score card of auto play: each player's score, stored under the player's name.
 */
public class ScoreAdapter extends RecyclerView.Adapter<ScoreAdapter.Holder> {

    private final Context context;
    private ArrayList<Player> items = new ArrayList<>();

    public ScoreAdapter(Context context) {
        this.context = context;
    }

    public void setItems(ArrayList<Player> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    /**
     * The bare name here; ScoreAdapter2 switches to the prefixed key.
     */
    protected String scoreKey(Player player) {
        return player.name;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.row_score, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        Player player = items.get(position);
        holder.name.setText(player.name);
        // Read at bind time, so scores saved elsewhere appear on the next refresh rather than at
        // once.
        holder.score.setText(String.valueOf(AppUtils.loadInt(context, scoreKey(player), 0)));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Static, so it takes the context from its own view instead of the adapter.
     */
    static class Holder extends RecyclerView.ViewHolder {
        final TextView name;
        final TextView score;

        Holder(View view) {
            super(view);
            name = view.findViewById(R.id.txt_name);
            score = view.findViewById(R.id.txt_score);
            name.setTypeface(AppUtils.getHandwritingTypeface(view.getContext()));
            score.setTypeface(AppUtils.getHandwritingTypeface(view.getContext()));
        }
    }
}
