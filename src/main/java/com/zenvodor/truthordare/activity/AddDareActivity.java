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
 * Lets the user add and remove custom dare questions. Every load and add here passes
 * QuestionType.DARE with the same third argument 1, so the list shown always matches what this
 * screen stores.
 */
public class AddDareActivity extends LocalBaseActivity {
    private ArrayList<Question> questions;
    private TruthDareAdapter adapter;

    // Receiver to finish the activity
    BroadcastReceiver finishReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();  // Finish the activity when broadcast is received
        }
    };

    // Called when the activity is created
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // requestWindowFeature has to run before setContentView below, which would otherwise
        // reject it. A failure here is only logged, so the screen still opens.
        try {
            // Hide title bar and make the activity full-screen
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } catch (Exception e) {
            e.printStackTrace();
        }

        setContentView(R.layout.activity_add_truth_dare);
        // Runs before the getActivity() calls that follow.
        setActivity(this);  // Set the context of the activity

        // Hide the action bar if it's present
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }

        // Set the title of the screen to "Add Dare"
        TextView txtAddPlayerTitle = findViewById(R.id.txtAddPlayerTitle);
        txtAddPlayerTitle.setTypeface(AppUtils.getHandwritingTypeface(getActivity()));
        txtAddPlayerTitle.setText(R.string.add_dare);

        // Load existing dare questions
        questions = ItemLoader.getQuestions(getActivity(), QuestionType.DARE, 1);

        RecyclerView rvPlayer = findViewById(R.id.lv_players);
        rvPlayer.setLayoutManager(new LinearLayoutManager(this));

        adapter = new TruthDareAdapter(this);
        rvPlayer.setAdapter(adapter);

        adapter.setItems(questions);  // Update the adapter with the list of questions

        adapter.setOnRemoveListener(this::removeQuestion);  // Set a listener to remove a question

        // Register receiver to listen for a specific action to finish the activity
        IntentFilter filter = new IntentFilter();
        filter.addAction(Constants.FINISH_ACTION);
        // Any sender of Constants.FINISH_ACTION closes this screen. This registration is paired
        // with the unregister in onDestroy; dropping that unregister leaks the receiver.
        registerReceiver(finishReceiver, filter);

        // Load ads and schedule any checks needed
        loadNativeBannerAd();
        scheduleCheckProcessAd();
    }

    // Method to remove a question from the list
    private void removeQuestion(int position) {
        AppUtils.playClickSound(getActivity());
        AppUtils.isNetworkAvailable(getActivity());

        // position comes from the adapter, so the item is read from the adapter rather than from
        // the questions field.
        Question removedQuestion = adapter.getItem(position);  // Get the question at the position
        ItemLoader.deleteQuestion(getActivity(), removedQuestion.id);  // Remove it from the storage

        // Reload questions and update the adapter
        questions = ItemLoader.getQuestions(getActivity(), QuestionType.DARE, 1);
        // The list is reloaded from storage instead of edited in place, so after a delete the view
        // shows exactly what is stored.
        adapter.setItems(questions);
    }

    // Called when the activity is destroyed
    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(finishReceiver);  // Unregister the receiver
    }

    // Method to add a new dare question when the user clicks a button
    public void AddTruthOrDare(View view) {
        AppUtils.playClickSound(getActivity());

        EditText editText = findViewById(R.id.et_player_name);
        String inputText = editText.getText().toString().trim();

        // An empty field adds nothing and only shows the dare_msg toast.
        if (inputText.length() != 0) {
            // Non-empty input is trimmed before it is stored, then the list is reloaded from
            // storage.
            AppUtils.isNetworkAvailable(getActivity());
            // Add the new dare question to the storage
            ItemLoader.addQuestion(getActivity(), new Question(inputText.trim(), QuestionType.DARE, 1, null));

            // Reload the questions and update the adapter
            questions = ItemLoader.getQuestions(getActivity(), QuestionType.DARE, 1);
            adapter.setItems(questions);

            // The field is cleared only after a successful add.
            editText.setText("");  // Clear the input field
        } else {
            AppUtils.showToast(getActivity(), getString(R.string.dare_msg));  // Show a message if input is empty
        }
    }

    // Called when the back button is pressed
    public void onBack(View view) {
        AppUtils.playClickSound(getActivity());
        super.onBackPressed();  // Go back to the previous screen
    }
}
