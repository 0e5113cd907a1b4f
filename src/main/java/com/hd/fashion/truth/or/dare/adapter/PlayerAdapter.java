/*
 * Shows each player's name in a removable row; the row layout, the remove control and the list
 * handling come from RemovableAdapter.
 */
package com.hd.fashion.truth.or.dare.adapter;

import android.content.Context;

import com.hd.fashion.truth.or.dare.model.Player;

/**
 * The roster, one row a player with a remove control.
 */
public class PlayerAdapter extends RemovableAdapter<Player> {

    public PlayerAdapter(Context context) {
        super(context);
    }

    @Override
    protected String text(Player player) {
        return player.name;
    }
}
