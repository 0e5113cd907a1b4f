package com.zenvodor.truthordare.activity;

import android.app.Dialog;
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
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hd.fashion.truth.or.dare.utils.AppUtils;
import com.hd.fashion.truth.or.dare.utils.Constants;
import com.hd.fashion.truth.or.dare.adapter.ScoreAdapter;
import com.hd.fashion.truth.or.dare.data.ItemLoader;
import com.hd.fashion.truth.or.dare.data.QuestionLoader;
import com.hd.fashion.truth.or.dare.model.Question;
import com.hd.fashion.truth.or.dare.type.AgeGroup;
import com.hd.fashion.truth.or.dare.type.QuestionType;
import com.hd.fashion.truth.or.dare.analytics.Analytics;
import com.truth.or.dare.questions.spin.the.bottle.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * Auto-play round over the players in AppUtils.cachedItems. On each turn the player picks truth or
 * dare. Done then adds 1 and Forfeit subtracts 1 from a score stored under the player's name, and
 * the turn passes to the next player.
 */
public class AutoPlayActivity extends LocalBaseActivity {
    /**
     * Index into AppUtils.cachedItems; it wraps back to 0 after the last player.
     */
    private int currentPlayer = 0;
    private ImageView soundIcon;
    private TextView turnNameView, turnView, questionView, scoreAnimationView;
    private LinearLayout truthDareLayout;
    private FrameLayout questionLayout;
    private ArrayList<Question> questions = new ArrayList<>();
    private ScoreAdapter scoreAdapter;
    private String gameMode;
    private Dialog scoreDialog;
    private boolean hasPlayed;

    // Receiver to close the activity when a broadcast is received
    BroadcastReceiver finishReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };
    /**
     * Positions in the custom truth and dare lists. Each custom question is shown once, in stored
     * order, before built-in ones take over.
     */
    int truthIndex = 0, dareIndex = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Setting up the full-screen mode
        try {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } catch (Exception e) {
            e.printStackTrace();
        }

        setContentView(R.layout.activity_auto_play); // Setting the content view
        setActivity(this); // Setting the current activity context

        // Hiding the action bar if it's available
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }

        // Validate intent and game mode
        if (getIntent() == null || getIntent().getExtras() == null || !getIntent().getExtras().containsKey("game_mode")) {
            // Without game_mode, loadQuestions could not choose an age group, so the screen closes
            // here.
            finish(); // Close activity if no valid game mode is provided
            return;
        }

        // Assigning references
        gameMode = getIntent().getExtras().getString("game_mode");
        soundIcon = findViewById(R.id.img_volume);

        // Adjusting the sound icon based on setting
        if (AppUtils.loadBoolean(getActivity(), "KEY_SOUND", true)) {
            soundIcon.setImageResource(R.drawable.btn_sound_on);
        } else {
            soundIcon.setImageResource(R.drawable.btn_sound_off);
        }

        scoreAnimationView = findViewById(R.id.txt_score_animation); // Setting the score animation text view
        // Builds the score dialog and scoreAdapter. This must run before any Done or Forfeit,
        // because updateScore uses scoreAdapter without a null check.
        setupScoreDialog(); // Building the score dialog

        questionLayout = findViewById(R.id.ll_que); // Setting the question layout

        // Set the current player turn
        String playerName = AppUtils.cachedItems.get(currentPlayer).name;
        // Needs at least one player in cachedItems. The roster screen opens this one only when two
        // or more players are stored.
        String turnText = playerName + "'s turn";

        // Displaying the player turn name
        turnNameView = findViewById(R.id.tv_playerTurnName);
        turnNameView.setTypeface(AppUtils.getHandwritingTypeface(getActivity()));
        turnNameView.setText(turnText);

        // Setting up the question and truth/dare layout
        turnView = findViewById(R.id.tv_playerTurn);
        turnView.setTypeface(AppUtils.getHandwritingTypeface(getActivity()));

        questionView = findViewById(R.id.tv_question);
        questionView.setTypeface(AppUtils.getHandwritingTypeface(getActivity()));

        truthDareLayout = findViewById(R.id.ll_taruth_dare);
        truthDareLayout.setVisibility(View.VISIBLE);

        // Setting button click listeners
        findViewById(R.id.btnDone).setOnClickListener(this::onDone);
        findViewById(R.id.btnForfeit).setOnClickListener(this::onForfeit);
        findViewById(R.id.btnTruth).setOnClickListener(this::onTruth);
        findViewById(R.id.btnDare).setOnClickListener(this::onDare);

        // Register the broadcast receiver to close the activity
        IntentFilter filter = new IntentFilter();
        filter.addAction(Constants.FINISH_ACTION);
        registerReceiver(finishReceiver, filter);

        loadNativeBannerAd(); // Loading the native banner ad
        scheduleCheckProcessAd(); // Scheduling a self-check process
    }

    // On Done button click, increase the score
    private void onDone(View view) {
        Analytics.logDone(getActivity());
        // The text is set before updateScore starts the popup animation that shows it.
        scoreAnimationView.setText(getString(R.string.incremnet)); // Increment the score
        updateScore(1);  // Update the score with a positive value
    }

    // On Forfeit button click, decrease the score
    private void onForfeit(View view) {
        Analytics.logForfeit(getActivity());
        scoreAnimationView.setText(getString(R.string.decrement)); // Decrement the score
        updateScore(-1);  // Update the score with a negative value
    }

    // Handle Truth button click
    private void onTruth(View view) {
        AppUtils.playClickSound(getActivity());
        // Clearing the pool means the built-in fallback in showQuestion reloads and reshuffles the
        // whole set for this tap.
        questions.clear(); // Clear any previous questions
        truthDareLayout.setVisibility(View.GONE);  // Hide the truth-dare layout
        questionLayout.setVisibility(View.VISIBLE); // Show the question layout
        showQuestion(QuestionType.TRUTH); // Display a truth question
    }

    // Handle Dare button click
    private void onDare(View view) {
        AppUtils.playClickSound(getActivity());
        truthDareLayout.setVisibility(View.GONE);
        questionLayout.setVisibility(View.VISIBLE);
        questions.clear(); // Clear any previous questions
        showQuestion(QuestionType.DARE); // Display a dare question
    }

    // Finish the game
    public void FinishGame(View view) {
        AppUtils.playClickSound(getActivity());

        // Check if the game has been played
        if (hasPlayed) {
            // hasPlayed is set only by updateScore, so results open only after at least one Done
            // or Forfeit.
            processDirectAd(() -> openResultScreen());  // If played, show results after an ad
        } else {
            AppUtils.showToast(getActivity(), getString(R.string.play_gmae));  // Inform the user to play the game first
        }
    }

    // Open the game result screen
    private void openResultScreen() {
        Intent resultIntent = new Intent(getActivity(), GameResultActivity.class);
        resultIntent.putExtra("flag_result", true);  // Pass a flag indicating the game is over
        startActivityForResult(resultIntent, 108);
    }

    // Handle score animation
    public void playScoreAnimation() {
        // Plays the score popup set by onDone or onForfeit, then hides it again when the animation
        // ends.
        Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.animation); // Load score animation
        scoreAnimationView.setVisibility(View.VISIBLE);

        // Animation listener to hide the text after the animation ends
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                scoreAnimationView.clearAnimation();  // Clear the animation
                scoreAnimationView.setVisibility(View.GONE); // Hide the score text
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        scoreAnimationView.startAnimation(animation);  // Start the animation
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Update the score adapter when the activity resumes
        if (scoreAdapter != null) {
            // Refreshes the score list whenever the screen comes back to the front. scoreAdapter
            // stays null only if onCreate stopped before building the dialog.
            scoreAdapter.setItems(AppUtils.cachedItems);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // gameMode is set only when onCreate went on to register the receiver.
        if (gameMode != null) {
            unregisterReceiver(finishReceiver);  // Unregister the receiver when the activity is destroyed
        }
    }

    // Update the score based on the player's action (done/forfeit)
    private void updateScore(int additionalScore) {
        hasPlayed = true;  // Mark that the game has been played

        // Play the score animation
        playScoreAnimation();

        // Retrieve the current player's previous score and update it
        int previousScore = AppUtils.loadInt(getActivity(), AppUtils.cachedItems.get(currentPlayer).name, 0);
        // Scores are keyed by player name, which the roster screen keeps unique. For example, a
        // stored 0 plus a Forfeit gives -1, and a stored 3 plus a Done gives 4. Scores can go
        // below zero.
        AppUtils.saveInt(getActivity(), AppUtils.cachedItems.get(currentPlayer).name, previousScore + additionalScore);
        scoreAdapter.setItems(AppUtils.cachedItems);

        // Move to the next player
        if (currentPlayer == AppUtils.cachedItems.size() - 1) {
            // With 3 players, index 2 wraps to 0; any other index moves up by one. Both branches
            // show the choice buttons again and hide the question.
            currentPlayer = 0;  // Reset to the first player if it's the last player's turn
            truthDareLayout.setVisibility(View.VISIBLE);
            questionLayout.setVisibility(View.INVISIBLE);
            turnNameView.setText(String.format(Locale.getDefault(), getString(R.string.players_turn), AppUtils.cachedItems.get(currentPlayer).name));
        } else {
            currentPlayer++;  // Move to the next player
            truthDareLayout.setVisibility(View.VISIBLE);
            questionLayout.setVisibility(View.INVISIBLE);
            turnNameView.setText(String.format(Locale.getDefault(), getString(R.string.players_turn), AppUtils.cachedItems.get(currentPlayer).name));
        }
    }

    // Show question based on the type (truth or dare)
    private void showQuestion(QuestionType questionType) {
        // Display the current player's turn
        turnView.setText(String.format(Locale.getDefault(), getString(R.string.players_turn), AppUtils.cachedItems.get(currentPlayer).name));

        // Custom questions come first. With 3 custom truths, the first three truth turns show them
        // in order, and the fourth onward draws from the built-in set. Truth and dare keep
        // separate positions.
        if (questionType.equals(QuestionType.TRUTH)) {
            // Handle truth questions
            List<Question> q = ItemLoader.getQuestions(getActivity(), questionType, 1);
            if (!q.isEmpty()) {
                if (truthIndex >= q.size()) {
                    // onTruth and onDare clear the pool first, so this holds whenever it is
                    // reached from them.
                    if (questions.isEmpty()) {
                        loadQuestions(questionType);  // Load new questions
                        pickRandomQuestion(questions);  // Pick a random question
                    }
                } else {
                    questionView.setText(q.get(truthIndex).text);  // Display the current truth question
                    truthIndex++;
                }
            } else {
                // With no custom questions of this type, every turn draws from the built-in set.
                if (questions.isEmpty()) {
                    loadQuestions(questionType);
                    pickRandomQuestion(questions);
                }
            }
        } else {
            // Handle dare questions (similar logic to truth)
            List<Question> q = ItemLoader.getQuestions(getActivity(), questionType, 1);
            if (!q.isEmpty()) {
                if (dareIndex >= q.size()) {
                    if (questions.isEmpty()) {
                        loadQuestions(questionType);
                        pickRandomQuestion(questions);
                    }
                } else {
                    questionView.setText(q.get(dareIndex).text);
                    dareIndex++;
                }
            } else {
                if (questions.isEmpty()) {
                    loadQuestions(questionType);
                    pickRandomQuestion(questions);
                }
            }
        }
    }

    // Pick a random question from the list
    public void pickRandomQuestion(List<Question> questions) {
        // The pool must be non-empty; next() on an empty list's iterator throws
        // NoSuchElementException.
        Collections.shuffle(questions);  // Shuffle the list of questions

        Question selectedQuestion = questions.iterator().next();  // Select the first question in the shuffled list
        // The shown question leaves the pool, so it cannot be drawn again from the same pool.
        questions.remove(selectedQuestion);  // Remove the selected question from the list

        questionView.setText(selectedQuestion.text);  // Display the selected question
    }

    // Load questions based on the game mode (kids, teen, or adult)
    public void loadQuestions(QuestionType questionType) {
        // A gameMode matching none of the three constants leaves questions as it was.
        if (gameMode.equals(Constants.KIDS_MODE)) {
            questions = QuestionLoader.getQuestions(AgeGroup.KIDS, questionType);  // Fetch questions for kids mode
        } else if (gameMode.equals(Constants.TEEN_MODE)) {
            questions = QuestionLoader.getQuestions(AgeGroup.TEEN, questionType);  // Fetch questions for teen mode
        } else if (gameMode.equals(Constants.ADULT_MODE)) {
            questions = QuestionLoader.getQuestions(AgeGroup.ADULT, questionType);  // Fetch questions for adult mode
        }
    }

    // Handle score display
    public void score(View view) {
        AppUtils.playClickSound(getActivity());
        displayScoreDialog(scoreDialog);  // Display the score dialog
    }

    // Create the score dialog
    private Dialog createScoreDialog() {
        Dialog dialog = new Dialog(getActivity());
        Window window = dialog.getWindow();
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Back and outside touches cannot close it; only the btnBack handler dismisses it.
        dialog.setCancelable(false);  // Prevent dialog from being canceled
        dialog.setContentView(R.layout.score_layout);  // Set the dialog layout

        if (window != null) {
            window.setBackgroundDrawableResource(R.drawable.window_bg);  // Set background for the dialog
        }

        return dialog;  // Return the created dialog
    }

    // Show the score dialog unless the activity is finishing
    private void displayScoreDialog(Dialog dialog) {
        // Showing a dialog while the activity is finishing can fail, because its window is being
        // torn down.
        if (dialog != null && !isFinishing()) {
            dialog.show();
        }
    }

    // Handle dialog close button
    private void closeScoreDialog(View view) {
        scoreDialog.dismiss();
        AppUtils.playClickSound(getActivity());
    }

    private void setupScoreDialog() {
        // Initialize the score dialog with the player score list
        scoreDialog = createScoreDialog();

        // Views are looked up on the dialog, whose own layout holds lvScoreCard and btnBack.
        RecyclerView rvScorePlayer = scoreDialog.findViewById(R.id.lvScoreCard); // Get reference to RecyclerView
        rvScorePlayer.setLayoutManager(new LinearLayoutManager(this)); // Set up linear layout manager
        scoreAdapter = new ScoreAdapter(getActivity()); // Create a new ScoreAdapter
        rvScorePlayer.setAdapter(scoreAdapter); // Set the adapter to RecyclerView
        scoreAdapter.setItems(AppUtils.cachedItems); // Add the cached player scores to the adapter

        // Set the back button click listener for the score dialog
        scoreDialog.findViewById(R.id.btnBack).setOnClickListener(this::closeScoreDialog);
    }

    // Handle sound toggle
    public void onSound(View view) {
        // Toggle sound based on the current sound status
        if (AppUtils.loadBoolean(getActivity(), "KEY_SOUND", true)) {
            // The default of true means the first toggle turns sound off.
            AppUtils.saveBoolean(getActivity(), "KEY_SOUND", false); // Turn sound off
        } else {
            AppUtils.saveBoolean(getActivity(), "KEY_SOUND", true); // Turn sound on
        }

        // Play the click sound
        AppUtils.playClickSound(getActivity());

        // Update the sound icon based on the sound status
        if (AppUtils.loadBoolean(getActivity(), "KEY_SOUND", true)) {
            // Re-read after saving, so the icon matches the stored value.
            soundIcon.setImageResource(R.drawable.btn_sound_on); // Set the sound on icon
        } else {
            soundIcon.setImageResource(R.drawable.btn_sound_off); // Set the sound off icon
        }
    }
}
