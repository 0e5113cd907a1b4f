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
import com.hd.fashion.truth.or.dare.adapter.PlayerAdapter;
import com.hd.fashion.truth.or.dare.data.ItemLoader;
import com.hd.fashion.truth.or.dare.model.Player;
import com.truth.or.dare.questions.spin.the.bottle.R;

/**
 * Manages the player roster for the chosen game mode. AppUtils.cachedItems is refreshed from
 * storage after every change here, and AutoPlayActivity takes its turn order from that list. It
 * must therefore hold the stored players before a game starts.
 */
public class AddPlayerActivity extends LocalBaseActivity {

    private PlayerAdapter adapter;  // Adapter for the RecyclerView
    private String gameMode;  // Stores the selected game mode (kids, teen or adult)

    // Receiver to finish the activity when a broadcast is received
    BroadcastReceiver finishReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();  // Finish the current activity
        }
    };

    // Called when the activity is created
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            requestWindowFeature(Window.FEATURE_NO_TITLE);  // Hide the title bar
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);  // Make the window fullscreen
        } catch (Exception e) {
            e.printStackTrace();
        }

        setContentView(R.layout.activity_add_player);  // Set the layout for the activity
        setActivity(this);  // Set the current context

        // Hide the action bar if it's present
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }

        // Ensure the game mode is passed correctly
        if (getIntent() == null || getIntent().getExtras() == null || !getIntent().getExtras().containsKey("game_mode")) {
            // game_mode is required because it is forwarded to the play screens. Without it the
            // screen closes, and the return skips all setup below.
            finish();  // If no game mode, close the activity
            return;
        }

        gameMode = getIntent().getExtras().getString("game_mode");  // Get the game mode from the intent

        TextView txtAddPlayerTitle = findViewById(R.id.txtAddPlayerTitle);
        // Applying a custom font (handwriting font) to the title
        txtAddPlayerTitle.setTypeface(AppUtils.getHandwritingTypeface(getActivity()));

        // Setup RecyclerView for player list
        RecyclerView rvPlayer = findViewById(R.id.lv_players);
        // Seeds the shared list from storage before the adapter is filled with it.
        AppUtils.cachedItems = ItemLoader.getPlayers(getActivity());  // Load cached players

        rvPlayer.setLayoutManager(new LinearLayoutManager(this));  // Use a linear layout for player list
        adapter = new PlayerAdapter(this);  // Initialize the adapter

        rvPlayer.setAdapter(adapter);  // Set the adapter to the RecyclerView
        adapter.setItems(AppUtils.cachedItems);  // Add cached players to the adapter
        adapter.setOnRemoveListener(this::removePlayer);  // Set a listener for player removal

        // Register a broadcast receiver to finish the activity when needed
        IntentFilter filter = new IntentFilter();
        filter.addAction(Constants.FINISH_ACTION);
        registerReceiver(finishReceiver, filter);

        // Load any necessary banner ads and schedule checks
        loadNativeBannerAd();
        scheduleCheckProcessAd();
    }

    // Method to remove a player from the list
    private void removePlayer(int position) {
        AppUtils.playClickSound(getActivity());
        AppUtils.isNetworkAvailable(getActivity());  // Check for network availability

        Player player = adapter.getItem(position);  // Get the player object from the list
        ItemLoader.deletePlayer(getActivity(), player.id);  // Remove the player from the item loader

        AppUtils.cachedItems = ItemLoader.getPlayers(getActivity());  // Reload cached players

        adapter.setItems(AppUtils.cachedItems);  // Update the adapter with the new player list
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // gameMode is set only when onCreate went on to register the receiver.
        if (gameMode != null) {
            unregisterReceiver(finishReceiver);  // Unregister the broadcast receiver when the activity is destroyed
        }
    }

    // Method to add a new player when the button is clicked
    public void addPlayer(View view) {
        AppUtils.playClickSound(getActivity());  // Play the click sound

        EditText etPlayerName = findViewById(R.id.et_player_name);
        // Applying the handwriting font to the player name input field
        etPlayerName.setTypeface(AppUtils.getHandwritingTypeface(getActivity()));
        String playerName = etPlayerName.getText().toString().trim();  // Get the entered player name, trimmed

        // Re-read from storage so the limit and duplicate checks see the current roster.
        AppUtils.cachedItems = ItemLoader.getPlayers(getActivity());  // Reload cached players

        // The size limit is tested before the empty-name check, so a full roster shows player_msg
        // even when the field is empty.
        if (AppUtils.cachedItems.size() >= AppUtils.maxPlayers) {  // Check if the player list is full
            AppUtils.isNetworkAvailable(getActivity());  // Check network availability
            AppUtils.showToast(getActivity(), getString(R.string.player_msg));  // Show toast message
            return;
        }

        if (playerName.length() == 0) {  // Check if the name is empty
            AppUtils.showToast(getActivity(), getString(R.string.player_null));  // Show toast for null name
            return;
        }

        // Check if the player name already exists in the list
        boolean sameName = false;
        // Compares the trimmed input with stored names exactly, case included. Stored names are
        // trimmed on add, so " Ann " matches an existing "Ann", but "ann" does not.
        for (int i = 0; i < AppUtils.cachedItems.size(); i++) {
            String listPlayerName = AppUtils.cachedItems.get(i).name;
            if (playerName.trim().equals(listPlayerName)) {
                sameName = true;
            }
        }

        // If the name already exists, show a message
        if (sameName) {
            AppUtils.showToast(getActivity(), getString(R.string.same_player));
            // On a duplicate nothing is stored and the field is cleared.
            etPlayerName.setText("");  // Clear the input field
        } else {
            AppUtils.isNetworkAvailable(getActivity());  // Check network availability
            ItemLoader.addPlayer(this, new Player(playerName.trim()));  // Add the player to the loader
            AppUtils.cachedItems = ItemLoader.getPlayers(getActivity());  // Reload the cached players

            adapter.setItems(AppUtils.cachedItems);  // Update the adapter with the new player list
            etPlayerName.setText("");  // Clear the input field
        }
    }

    // Method to start the game if there are enough players
    public void startPlaying(View view) {
        AppUtils.playClickSound(getActivity());

        // Ensure at least 2 players are in the list
        if (ItemLoader.getPlayers(getActivity()).size() >= 2) {
            // At least two stored players are needed. The saved game type is compared with string
            // resources; with no saved value, the default "" matches neither branch and the tap
            // does nothing further.
            String gameType = AppUtils.loadString(getActivity(), Constants.GAME_TYPE_KEY, "");  // Retrieve the game type

            // Set up game logic based on the game type
            if (gameType.equals(getResources().getString(R.string.spin_the_bottle))) {
                // Spin the bottle opens GamePlayActivity and auto next turn opens
                // AutoPlayActivity, each only through the processDirectAd callback.
                processDirectAd(() -> openSpinTheBottle());  // Process an ad for spin the bottle
            } else if (gameType.equals(getResources().getString(R.string.auto_next_turn))) {
                processDirectAd(() -> openAutoPlay());  // Process an ad for auto-next turn
            }
        } else {
            AppUtils.showToast(getActivity(), getString(R.string.minimum_player));  // Show toast if not enough players
        }
    }

    // Method to start the spin-the-bottle game activity
    private void openSpinTheBottle() {
        // Both play screens get the same game_mode extra this screen was started with. 108 is the
        // request code every screen here uses.
        Intent playIntent = new Intent(getActivity(), GamePlayActivity.class);
        playIntent.putExtra("game_mode", gameMode);
        startActivityForResult(playIntent, 108);
    }

    // Method to start the auto-play activity
    private void openAutoPlay() {
        Intent playIntent = new Intent(getActivity(), AutoPlayActivity.class);
        playIntent.putExtra("game_mode", gameMode);
        startActivityForResult(playIntent, 108);
    }

    // Method to handle back button press
    public void onBack(View view) {
        AppUtils.playClickSound(getActivity());
        super.onBackPressed();  // Return to the previous screen
    }
}
