/*
 * Shows the text of each custom question in a removable row; rows and remove handling come from
 * RemovableAdapter.
 */
package com.hd.fashion.truth.or.dare.adapter;

import android.content.Context;

import com.hd.fashion.truth.or.dare.model.Question;

/**
 * The players' own truths or dares, one row each with a remove control.
 */
public class TruthDareAdapter extends RemovableAdapter<Question> {

    public TruthDareAdapter(Context context) {
        super(context);
    }

    @Override
    protected String text(Question question) {
        return question.text;
    }
}
