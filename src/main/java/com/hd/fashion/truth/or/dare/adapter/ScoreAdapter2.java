/*
 * Shows scores saved under Player.getKey, the name with the score prefix, instead of the bare
 * name; setPlayers is just another name for setItems.
 */
package com.hd.fashion.truth.or.dare.adapter;

import android.content.Context;

import com.hd.fashion.truth.or.dare.model.Player;

import java.util.ArrayList;

/**
 * The score card of spin the bottle, where scores are stored under each player's key.
 */
public class ScoreAdapter2 extends ScoreAdapter {

    public ScoreAdapter2(Context context) {
        super(context);
    }

    public void setPlayers(ArrayList<Player> players) {
        setItems(players);
    }

    @Override
    protected String scoreKey(Player player) {
        return player.getKey();
    }
}
