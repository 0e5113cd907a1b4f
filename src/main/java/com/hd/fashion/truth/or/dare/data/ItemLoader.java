/*
 * Stores players and custom questions in the SQLite file items.db through static methods. Each
 * call opens the database through a new Helper and closes it when done, so no connection is held
 * between calls. The add methods write the new row id back into the passed object, and the delete
 * methods take that id.
 */
package com.hd.fashion.truth.or.dare.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.hd.fashion.truth.or.dare.model.Player;
import com.hd.fashion.truth.or.dare.model.Question;
import com.hd.fashion.truth.or.dare.type.QuestionType;

import java.util.ArrayList;

/**
 * The roster and the players' own truths and dares, kept in a database on the device so they
 * survive restarts. Lists come back in the order they were added.
 */
public class ItemLoader {

    public static ArrayList<Player> getPlayers(Context context) {
        ArrayList<Player> players = new ArrayList<>();
        // Resources close in reverse order, cursor before database. The Player constructor
        // rebuilds the key from the stored name, so it always matches that name.
        try (SQLiteDatabase db = db(context); Cursor c = db.query("players", new String[]{"id", "name"}, null, null, null, null, "id")) {
            while (c.moveToNext()) {
                Player player = new Player(c.getString(1));
                player.id = c.getInt(0);
                players.add(player);
            }
        }
        return players;
    }

    public static void addPlayer(Context context, Player player) {
        ContentValues values = new ContentValues();
        values.put("name", player.name);
        try (SQLiteDatabase db = db(context)) {
            // insert returns -1 when the row cannot be written, so id is -1 then; the long row id
            // is cast to int.
            player.id = (int) db.insert("players", null, values);
        }
    }

    public static void deletePlayer(Context context, int id) {
        try (SQLiteDatabase db = db(context)) {
            // An id with no row deletes nothing and raises no error.
            db.delete("players", "id = ?", new String[]{String.valueOf(id)});
        }
    }

    /**
     * custom selects 1 for player-added questions or 0 for others; type is matched by its enum
     * name, as addQuestion stores it.
     */
    public static ArrayList<Question> getQuestions(Context context, QuestionType type, int custom) {
        ArrayList<Question> questions = new ArrayList<>();
        try (SQLiteDatabase db = db(context); Cursor c = db.query("questions", new String[]{"id", "text"}, "type = ? AND custom = ?",
                new String[]{type.name(), String.valueOf(custom)}, null, null, "id")) {
            while (c.moveToNext()) {
                // ageGroup is null because stored questions carry no age group.
                Question question = new Question(c.getString(1), type, custom, null);
                question.id = c.getInt(0);
                questions.add(question);
            }
        }
        return questions;
    }

    public static void addQuestion(Context context, Question question) {
        ContentValues values = new ContentValues();
        values.put("text", question.text);
        values.put("type", question.type.name());
        values.put("custom", question.custom);
        try (SQLiteDatabase db = db(context)) {
            question.id = (int) db.insert("questions", null, values);
        }
    }

    public static void deleteQuestion(Context context, int id) {
        try (SQLiteDatabase db = db(context)) {
            db.delete("questions", "id = ?", new String[]{String.valueOf(id)});
        }
    }

    private static SQLiteDatabase db(Context context) {
        // The application context stops the helper from holding an Activity that was passed in.
        return new Helper(context.getApplicationContext()).getWritableDatabase();
    }

    private static class Helper extends SQLiteOpenHelper {
        Helper(Context context) {
            // Version 1: onCreate runs only when the file does not yet exist.
            super(context, "items.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE players (id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT NOT NULL)");
            db.execSQL("CREATE TABLE questions (id INTEGER PRIMARY KEY AUTOINCREMENT, text TEXT NOT NULL, type TEXT NOT NULL, custom INTEGER NOT NULL)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
