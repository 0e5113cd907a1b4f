/*
 * Holds one question's text and classification; ItemLoader fills id from the database, and
 * built-in questions made by QuestionLoader keep 0.
 */
package com.hd.fashion.truth.or.dare.model;

import com.hd.fashion.truth.or.dare.type.QuestionType;

/**
 * A truth or a dare. custom is 1 for the ones the players add; ageGroup names the built-in set a
 * question comes from (null for custom ones).
 */
public class Question {
    public int id;
    public String text;
    public QuestionType type;
    public int custom;
    public String ageGroup;

    public Question(String text, QuestionType type, int custom, String ageGroup) {
        this.text = text;
        this.type = type;
        this.custom = custom;
        this.ageGroup = ageGroup;
    }
}
