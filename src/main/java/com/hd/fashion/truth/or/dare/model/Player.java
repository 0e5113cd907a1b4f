/*
 * Holds a roster entry. ItemLoader sets id, and key is fixed from the name at construction, so
 * assigning name later leaves both score keys unchanged.
 */
package com.hd.fashion.truth.or.dare.model;

import com.hd.fashion.truth.or.dare.utils.AppUtils;

/**
 * A player on the roster. key is the preference key of the player's spin-the-bottle score.
 */
public class Player {
    public int id;
    public String name;
    public String key;

    public Player(String name) {
        this.name = name;
        this.key = AppUtils.SCORE_PLAYER_PREFIX + name;
    }

    public String getKey() {
        return key;
    }

    /**
     * Preference key of the number of turns the player has had.
     */
    public String getCountKey() {
        // Adds _COUNT to the score key, so a player's score and turn count share one prefix.
        return key + "_COUNT";
    }
}
