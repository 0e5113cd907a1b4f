/*
 * The two kinds of question a turn can draw: truth or dare.
 */
package com.hd.fashion.truth.or.dare.type;

public enum QuestionType {
    TRUTH, DARE
}
