package com.zenvodor.truthordare.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.hd.fashion.truth.or.dare.utils.AppUtils;
import com.hd.fashion.truth.or.dare.utils.Constants;
import com.hd.fashion.truth.or.dare.adapter.TruthDareAdapter;
import com.hd.fashion.truth.or.dare.data.ItemLoader;
import com.hd.fashion.truth.or.dare.model.Question;
import com.hd.fashion.truth.or.dare.type.QuestionType;
import com.truth.or.dare.questions.spin.the.bottle.R;

import java.util.ArrayList;

/**
 * Lets the user add and remove custom truth questions. Loads and adds all pass QuestionType.TRUTH
 * with the same third argument 1, so the list shown always matches what this screen stores.
 */
public class AddTruthActivity extends LocalBaseActivity {
    private ArrayList<Question> questions;
    private TruthDareAdapter adapter;

    // Receiver to finish the activity when broadcast is received
    BroadcastReceiver finishReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();  // Close the current activity
        }
    };

    // Called when the activity is created
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must come before setContentView below. Any failure is only logged,
        // and the screen opens with a title bar.
        try {
            // Hides the title bar and sets fullscreen mode
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } catch (Exception e) {
            e.printStackTrace();
        }

        setContentView(R.layout.activity_add_truth_dare); // Sets the layout for the activity
        // Runs before the getActivity() calls below.
        setActivity(this); // Set the context for the activity

        // Hides the support action bar if it exists
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }

        // Initialize the title for the screen
        TextView txtAddPlayerTitle = findViewById(R.id.txtAddPlayerTitle);
        txtAddPlayerTitle.setTypeface(AppUtils.getHandwritingTypeface(getActivity()));
        txtAddPlayerTitle.setText(R.string.add_truth); // Set title text for truth mode

        // Load truth questions from the loader
        questions = ItemLoader.getQuestions(getActivity(), QuestionType.TRUTH, 1);
        RecyclerView rvPlayer = findViewById(R.id.lv_players);
        rvPlayer.setLayoutManager(new LinearLayoutManager(this));

        // Initialize the adapter and set it on the RecyclerView
        adapter = new TruthDareAdapter(this);
        rvPlayer.setAdapter(adapter);

        adapter.setItems(questions); // Add questions to the adapter
        adapter.setOnRemoveListener(this::removeQuestion); // Set a listener to handle question removal

        // Register the broadcast receiver to handle finishing the activity
        IntentFilter filter = new IntentFilter();
        filter.addAction(Constants.FINISH_ACTION);
        // Any sender of Constants.FINISH_ACTION closes this screen. This registration is paired
        // with the unregister in onDestroy.
        registerReceiver(finishReceiver, filter);

        loadNativeBannerAd(); // Load the native banner ad
        scheduleCheckProcessAd(); // Schedule the checking of the ad process
    }

    // Removes a question from the list by position
    private void removeQuestion(int position) {
        AppUtils.playClickSound(getActivity());

        AppUtils.isNetworkAvailable(getActivity());

        // Reads the item from the adapter, since position is an adapter position.
        Question removedQuestion = adapter.getItem(position); // Get the question to be removed
        ItemLoader.deleteQuestion(getActivity(), removedQuestion.id); // Remove the question from the loader

        // Reloaded from storage rather than edited in place, so the view matches stored data after
        // a delete.
        questions = ItemLoader.getQuestions(getActivity(), QuestionType.TRUTH, 1); // Reload questions
        adapter.setItems(questions); // Update the adapter with the new list of questions
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(finishReceiver); // Unregister the broadcast receiver
    }

    // Called when the user clicks to add a new truth question
    public void AddTruthOrDare(View view) {
        AppUtils.playClickSound(getActivity());

        // Get the input from the EditText
        EditText etPlayerName = findViewById(R.id.et_player_name);
        String input = etPlayerName.getText().toString().trim();

        // If input is not empty, add it as a new question
        if (input.length() != 0) {
            // Only non-empty input gets here. It is trimmed before storing and the list is
            // reloaded afterwards.
            AppUtils.isNetworkAvailable(getActivity());

            ItemLoader.addQuestion(getActivity(), new Question(input.trim(), QuestionType.TRUTH, 1, null)); // Add new question
            questions = ItemLoader.getQuestions(getActivity(), QuestionType.TRUTH, 1); // Reload questions
            adapter.setItems(questions); // Update the adapter

            // Cleared only after a successful add; an empty field shows the truth_msg toast
            // instead.
            etPlayerName.setText(""); // Clear the input field
        } else {
            AppUtils.showToast(getActivity(), getString(R.string.truth_msg)); // Show error if input is empty
        }
    }

    // Called when the user clicks the back button
    public void onBack(View view) {
        AppUtils.playClickSound(getActivity());
        super.onBackPressed(); // Go back to the previous screen
    }
}
