/*
 * Runs one game screen: a spinning bottle over a wheel of players picks whose turn it is, and that
 * player then chooses truth or dare and answers a question. onCreate reads the required game_mode
 * extra, builds the three dialogs and draws the wheel from AppUtils.cachedItems. A fast flick arms
 * spinReady, and the stop angle turns into a 1-based player number stored under
 * KEY_CURRENT_PLAYER. announcePlayerTurn, showNextQuestion and changeScore all read that stored
 * number back. A question comes first from ItemLoader's bank in order and then from
 * QuestionLoader's random pool for the mode. Done or Forfeit adds +1 or -1 to that player's stored
 * score and rebinds the score list.
 */
package com.zenvodor.truthordare.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader.TileMode;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.views.SpinningDrawableView;
import com.hd.fashion.truth.or.dare.utils.AppUtils;
import com.hd.fashion.truth.or.dare.utils.Constants;
import com.hd.fashion.truth.or.dare.adapter.ScoreAdapter2;
import com.hd.fashion.truth.or.dare.data.ItemLoader;
import com.hd.fashion.truth.or.dare.data.QuestionLoader;
import com.hd.fashion.truth.or.dare.model.Player;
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
 * Every player lookup goes through the shared AppUtils.cachedItems list, indexed by the stored
 * KEY_CURRENT_PLAYER value minus one. The wheel, the spin mapping and the score list therefore all
 * depend on that list's order and size.
 */
public class GamePlayActivity extends LocalBaseActivity {

    /**
     * Set in setupWheel. changeBottle swaps its drawable, and the spin listeners are attached to
     * it.
     */
    private SpinningDrawableView spinBottleView;
    /**
     * Armed only by onSpinStart after a fast enough flick and cleared by onSpinStop. Each accepted
     * start therefore produces at most one turn, and a stop that follows a rejected slow flick is
     * ignored.
     */
    private boolean spinReady;
    /**
     * Becomes true after the first handled spin stop and is not cleared anywhere in this class.
     * FinishGame checks it before opening results.
     */
    private boolean hasSpun;

    /**
     * These three views belong to the dialogs and are looked up in the setup methods, not in the
     * activity layout.
     */
    private TextView truthDareTurnName;
    private TextView questionTurnName;
    private TextView questionText;

    /**
     * All three dialogs are built once in onCreate and reused for every turn.
     */
    private Dialog truthDareDialog;
    private Dialog questionDialog;
    private Dialog scoreDialog;

    /**
     * The 1-based number of the player chosen by the last spin. It stays 0 until the first spin;
     * applyScoreTextColor uses it to pick the colour.
     */
    private int selectedPlayer;

    /**
     * Stays null only when onCreate finishes early for a missing extra. onDestroy relies on that
     * to decide whether to unregister.
     */
    private String gameMode;

    private ImageView soundIcon;
    private TextView scoreAnimationText;
    /**
     * A single index serves both arrays. Each tap increments it before reading, so the first tap
     * shows the entry at index 1, and index 0 comes back only after a wrap. For example, 14 adult
     * taps return to bottle_2.
     */
    private int bottleIndex = 0;
    /**
     * 14 images used for every mode other than KIDS_MODE.
     */
    private int[] bottleImages = {R.drawable.bottle_2, R.drawable.bottle_3, R.drawable.bottle_4, R.drawable.bottle_5, R.drawable.bottle_6, R.drawable.bottle_7,
            R.drawable.bottle_8, R.drawable.bottle_9, R.drawable.bottle_10, R.drawable.bottle_11, R.drawable.bottle_12, R.drawable.bottle_13, R.drawable.bottle_14,
            R.drawable.bottle_15};
    /**
     * 15 images used in KIDS_MODE.
     */
    private int[] kidsBottleImages = {R.drawable.kids_bottle_1, R.drawable.kids_bottle_2, R.drawable.kids_bottle_3, R.drawable.kids_bottle_4,
            R.drawable.kids_bottle_5, R.drawable.kids_bottle_6, R.drawable.kids_bottle_7, R.drawable.kids_bottle_8, R.drawable.kids_bottle_9,
            R.drawable.kids_bottle_10, R.drawable.kids_bottle_11, R.drawable.kids_bottle_12, R.drawable.kids_bottle_13, R.drawable.kids_bottle_14,
            R.drawable.kids_bottle_15};
    /**
     * Created in setupScoreDialog, so it is still null if onCreate finished early. onResume checks
     * for that.
     */
    private ScoreAdapter2 scoreAdapter;
    /**
     * The pool for random questions. loadQuestions replaces it, and showRandomQuestion removes one
     * picked entry. Both truth and dare handlers clear it first, so every fallback pick starts
     * from a freshly loaded list.
     */
    private ArrayList<Question> questions = new ArrayList<>();

    /**
     * Registered in onCreate for Constants.FINISH_ACTION, so another screen can close this one
     * with a broadcast.
     */
    BroadcastReceiver finishReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView. The try block lets the screen
        // carry on without the no-title or fullscreen flags if the window refuses them.
        try {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } catch (Exception e) {
            e.printStackTrace();
        }

        setContentView(R.layout.activity_gameplay);
        setActivity(this);

        // Hides any action bar from the activity's theme, on top of the no-title window feature.
        if (getSupportActionBar() != null)
            getSupportActionBar().hide();

        // Without a game_mode extra the screen closes before any dialog or the wheel is built.
        // gameMode stays null, and scoreAdapter and spinBottleView are never created.
        if (getIntent() == null || getIntent().getExtras() == null || !getIntent().getExtras().containsKey("game_mode")) {
            finish();
            return;
        }

        // Later compared against KIDS_MODE, TEEN_MODE and ADULT_MODE. A value matching none uses
        // the non-kids bottles and leaves loadQuestions without a change.
        gameMode = getIntent().getExtras().getString("game_mode");
        soundIcon = findViewById(R.id.img_volume);

        // KEY_SOUND counts as on when it has never been saved. onSound reads it with the same
        // default.
        if (AppUtils.loadBoolean(getActivity(), "KEY_SOUND", true)) {
            soundIcon.setImageResource(R.drawable.btn_sound_on);
        } else {
            soundIcon.setImageResource(R.drawable.btn_sound_off);
        }

        scoreAnimationText = findViewById(R.id.txt_score_animation);

        TextView txtTitle = findViewById(R.id.txtAddPlayerTitle);
        txtTitle.setTypeface(AppUtils.getHandwritingTypeface(getActivity()));

        // The dialogs must exist before any spin can reach announcePlayerTurn. setupWheel reads
        // cachedItems only once here, so players changed later do not show on the wheel.
        setupTruthDareDialog();
        setupQuestionDialog();
        setupScoreDialog();
        setupWheel();

        // A FINISH_ACTION broadcast closes this screen. onDestroy undoes the registration.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Constants.FINISH_ACTION);
        registerReceiver(finishReceiver, intentFilter);

        loadBannerAd();
        scheduleCheckProcessAd();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // gameMode is set only when onCreate went on to register the receiver.
        if (gameMode != null) {
            unregisterReceiver(finishReceiver);
        }
    }

    /**
     * Steps to the next bottle image for the current mode and puts it on the spinning view. The
     * wheel bitmap behind it is unchanged.
     */
    public void changeBottle(View view) {
        AppUtils.playClickSound(getActivity());

        int openBottleImage;

        // gameMode is non-null here, because this handler can only fire after onCreate completed
        // past the extra check.
        if (gameMode.equals(Constants.KIDS_MODE)) {
            bottleIndex = (bottleIndex + 1) % kidsBottleImages.length;
            openBottleImage = kidsBottleImages[bottleIndex];

        } else {
            bottleIndex = (bottleIndex + 1) % bottleImages.length;
            openBottleImage = bottleImages[bottleIndex];
        }

        spinBottleView.setResourceDrawable(openBottleImage);
    }

    /**
     * Shows the shared score dialog. Its adapter is already current from onResume and from
     * changeScore.
     */
    public void ScoreDailog(View view) {
        AppUtils.playClickSound(getActivity());
        showDialog(scoreDialog);
    }


    /**
     * Shows scoreAnimationText and plays R.anim.animation on it. Callers set the text and colour
     * first, as onDoneClicked and onForfeitClicked do before changeScore.
     */
    public void playScoreAnimation() {

        final Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.animation);

        scoreAnimationText.setVisibility(View.VISIBLE);
        animation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Clearing the animation before hiding stops the view from staying visible between
                // turns.
                scoreAnimationText.clearAnimation();
                scoreAnimationText.setVisibility(View.GONE);
            }
        });
        scoreAnimationText.startAnimation(animation);
    }

    /**
     * Rebinds the score list to cachedItems each time the screen returns to the foreground. The
     * null check covers the early-finish path, where no adapter was made.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (scoreAdapter != null) {
            scoreAdapter.setPlayers(AppUtils.cachedItems);
        }
    }

    /**
     * Opens the results screen only after at least one spin has been handled. Before that, it
     * shows the play_gmae toast instead.
     */
    public void FinishGame(View view) {
        AppUtils.playClickSound(getActivity());

        // Results open only after at least one spin has completed. The opening is passed to
        // processDirectAd as a callback.
        if (hasSpun) {
            processDirectAd(() -> openResultScreen());
        } else {
            AppUtils.showToast(getActivity(), getString(R.string.play_gmae));
        }
    }

    /**
     * Starts GameResultActivity with flag_result false and request code 108.
     */
    private void openResultScreen() {
        Intent intent = new Intent(getActivity(), GameResultActivity.class);
        intent.putExtra("flag_result", false);
        startActivityForResult(intent, 108);
    }

    /**
     * Flips KEY_SOUND, which counts as on when unset, and then re-reads it to pick the icon.
     * playClickSound runs only after the new value has been stored.
     */
    public void onSound(View view) {
        if (AppUtils.loadBoolean(getActivity(), "KEY_SOUND", true)) {
            AppUtils.saveBoolean(getActivity(), "KEY_SOUND", false);
        } else {
            AppUtils.saveBoolean(getActivity(), "KEY_SOUND", true);
        }
        AppUtils.playClickSound(getActivity());
        if (AppUtils.loadBoolean(getActivity(), "KEY_SOUND", true)) {
            soundIcon.setImageResource(R.drawable.btn_sound_on);
        } else {
            soundIcon.setImageResource(R.drawable.btn_sound_off);
        }
    }

    /**
     * True when the magnitude reaches AppUtils.minSpinSpeed, inclusive. Spins in both directions
     * count.
     */
    private static boolean isFastSpin(float velocity) {
        // For example, with minSpinSpeed set to m, velocities of m and -m both pass, and anything
        // strictly between them fails.
        return velocity >= AppUtils.minSpinSpeed || velocity <= -AppUtils.minSpinSpeed;
    }

    /**
     * Sizes a square canvas from the display: the screen width when the height exceeds the width,
     * otherwise the height minus twice AppUtils.wheelMargin. The wheel is drawn once into an
     * ARGB_8888 bitmap of that side, at 4 bytes per pixel (about 4.7 MB at 1080 px), and centred
     * in view1. It shows cachedItems as they are at this moment and is not redrawn later. This
     * method also assigns spinBottleView, which changeBottle relies on. The spin listeners are
     * attached even if drawing throws.
     */
    private void setupWheel() {
        // DisplayMetrics reports the display size in pixels. The branch below picks the side of
        // the square wheel from it.
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int canvasSize = dm.heightPixels;
        int width = dm.widthPixels;
        // In portrait, for example 1080x2340, the side is 1080. In landscape, for example
        // 2340x1080, it is 1080 minus 2 * wheelMargin.
        if (canvasSize > width) {
            canvasSize = width;
        } else {
            canvasSize = canvasSize - AppUtils.wheelMargin * 2;

        }
        RelativeLayout layout = findViewById(R.id.view1);
        spinBottleView = findViewById(R.id.spinBottleView);
        // If the margin leaves a side of zero or less, createBitmap throws here, outside the try
        // below.
        Bitmap bmp = Bitmap.createBitmap(canvasSize, canvasSize, Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(bmp);
        Paint primaryPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        ImageView imageView = new ImageView(getActivity());
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(canvasSize, canvasSize);
        try {
            lp.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            imageView.setLayoutParams(lp);

            // The view and the canvas share the same bitmap, so the slices drawn after this line
            // still appear in the view.
            imageView.setImageBitmap(bmp);
            drawPlayerSlices(canvasSize, canvas, primaryPaint);

            // Reached only if drawing did not throw. On failure no wheel image is added, but the
            // bottle view still works.
            layout.addView(imageView);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Attached outside the try, so spinning works even when the wheel image failed to draw.
        spinBottleView.setOnStartRotatingListener(degrees -> onSpinStart(degrees));
        spinBottleView.setOnStopRotatingListener((degrees, velocity) -> onSpinStop(degrees, velocity));

    }

    /**
     * The start listener's single argument is compared against AppUtils.minSpinSpeed. A slow flick
     * shows the retry toast and leaves spinReady false, so the matching stop event is ignored.
     */
    private void onSpinStart(float velocity) {
        if (!isFastSpin(velocity)) {
            AppUtils.showToast(getActivity(), getString(R.string.retry));
            return;
        }
        spinReady = true;
        // Plays the bottle sound only for accepted spins. A rejected flick shows only the toast.
        AppUtils.playBottleSound(getActivity());
    }

    private void onSpinStop(float degrees, float velocity) {
        // Ignores stops that follow a rejected start, and also any extra stop after the one that
        // was already handled.
        if (!spinReady) {
            return;
        }
        spinReady = false;
        hasSpun = true;
        // Map the stop angle to the 1-based slice of the player it points at
        Double player = (Math.ceil(degrees / (360 / AppUtils.cachedItems.size())));

        // With 7 players the integer slice is 51, so 359 degrees gives ceil(7.04) = 8. The clamp
        // turns that into player 7.
        if (player > AppUtils.cachedItems.size()) {
            player = Double.valueOf(AppUtils.cachedItems.size());
        }
        selectedPlayer = player.intValue();
        // Stored so that announcePlayerTurn, showNextQuestion and changeScore all read the same
        // player after this spin.
        AppUtils.saveInt(getActivity(), Constants.KEY_CURRENT_PLAYER, player.intValue());
        announcePlayerTurn();

    }

    /**
     * Reads back the stored player, with default 1, and uses that minus one as the cachedItems
     * index. The index is formatted into players_turn and shown as both a toast and the
     * truth-or-dare dialog title.
     */
    private void announcePlayerTurn() {

        // The limit applies to the whole formatted sentence, not just the name. The second
        // truncateName call trims a space the first cut may leave at the end. For example, with a
        // limit of 4, "Ann Lee" becomes "Ann " and then "Ann".
        String playerName = truncateName(truncateName(String.format(Locale.getDefault(), getString(R.string.players_turn),
                AppUtils.cachedItems.get(AppUtils.loadInt(getActivity(), Constants.KEY_CURRENT_PLAYER, 1) - 1).name)));
        AppUtils.showToast(getActivity(), playerName);

        truthDareTurnName.setText(playerName);

        AppUtils.playClickSound(getActivity());

        // The dialog cannot be cancelled, so the turn goes on only through the truth or dare
        // button.
        showDialog(truthDareDialog);
    }

    /**
     * Draws one wedge per player in list order. Angles run clockwise from 3 o'clock, so starting
     * at 270 puts the first wedge at 12 o'clock. Each wedge gets a gradient or flat fill, a black
     * outline and its player's name.
     */
    public void drawPlayerSlices(int size, Canvas canvas, Paint primaryPaint) {
        // The oval runs from AppUtils.wheelInset to the reduced size on both axes.
        size -= AppUtils.wheelInset;
        List<Player> cachedItems = AppUtils.cachedItems;
        RectF rectF = new RectF(AppUtils.wheelInset, AppUtils.wheelInset, size, size);
        int r = size / 2;
        float start = 270;
        // This is floating-point division. For example, 7 players get 51.43 degrees each, and 4
        // players get 90.
        float sweep = 360f / cachedItems.size();
        int index = 0;
        for (Player player : cachedItems) {
            // For 4 players the first wedge spans 270 to 360 and its middle is 315. The label
            // point uses 313.25 degrees, r - 25 pixels out from (r, r).
            float mid = start + sweep / 2f;
            // Converts degrees to radians for Math.cos and Math.sin.
            double angle = (mid - 1.75) * Math.PI / 180;
            double x = r + (r - 25) * Math.cos(angle);
            double y = r + (r - 25) * Math.sin(angle);
            int xx = (int) x;
            int yy = (int) y;
            applySliceGradient(cachedItems, index, primaryPaint, rectF);

            primaryPaint.setStyle(Paint.Style.FILL);
            // The paint's alpha also scales a shader fill, so gradient wedges get the same
            // transparency as flat ones.
            primaryPaint.setAlpha(AppUtils.primaryAlpha);
            // Rotating by the middle angle minus 180 makes the label's baseline point from the rim
            // toward the hub.
            mid = mid - 180;

            // useCenter true turns each arc into a pie wedge. The fill goes first, then the 3 px
            // black outline over it.
            canvas.drawArc(rectF, start, sweep, true, primaryPaint);
            final Paint drawPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            drawPaint.setStyle(Paint.Style.STROKE);
            drawPaint.setStrokeWidth(3.0f);
            drawPaint.setColor(Color.BLACK);

            canvas.drawArc(rectF, start, sweep, true, drawPaint);
            // save and restore keep each label's rotation from carrying into the next wedge.
            canvas.save();
            final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            textPaint.setStyle(Paint.Style.FILL);
            // The label size scales with the wheel, in proportion to wheelLabelSize at
            // wheelReferenceSize.
            textPaint.setTextSize((AppUtils.wheelLabelSize * size / AppUtils.wheelReferenceSize));
            textPaint.setColor(Color.BLACK);
            textPaint.setTypeface(AppUtils.getHandwritingTypeface(getActivity()));

            canvas.rotate(mid, xx, yy);
            // Wheel labels are cut at 12 characters after trimming, independently of
            // maxNameLength.
            canvas.drawText(truncate(player.name, 12), xx, yy, textPaint);
            canvas.restore();
            start += sweep;
            index++;
        }
    }

    /**
     * Chooses a LinearGradient from lightColors[index] to pastelColors[index] whose direction
     * depends on the player count and the wedge index. The endpoints sit on the edges of the
     * oval's bounds, so each wedge shows its part of a wheel-wide gradient. Counts outside 2 to 12
     * get a flat primaryColors fill.
     */
    private static void applySliceGradient(List<Player> cachedItems, int index, Paint primaryPaint, RectF rectF) {
        // With 2 players, wedge 0 is the right half and wedge 1 the left. The gradients run
        // left-to-right and right-to-left, so both halves go from the mid tone at the centre line
        // to pastel at their outer side.
        if (cachedItems.size() == 2) {
            if (index == 0) {
                primaryPaint.setShader(new LinearGradient(rectF.left, 0, rectF.right, 0, Color.parseColor(AppUtils.lightColors.get(index)), Color.parseColor(AppUtils.pastelColors.get(index)), TileMode.CLAMP));
            } else if (index == 1) {
                primaryPaint.setShader(new LinearGradient(rectF.right, 0, rectF.left, 0, Color.parseColor(AppUtils.lightColors.get(index)), Color.parseColor(AppUtils.pastelColors.get(index)), TileMode.MIRROR));
            }
        } else if (cachedItems.size() == 3) {
            if (index == 0) {
                primaryPaint.setShader(new LinearGradient(rectF.left, rectF.bottom, rectF.right, rectF.top, Color.parseColor(AppUtils.lightColors.get(index)), Color.parseColor(AppUtils.pastelColors.get(index)), TileMode.CLAMP));
            } else if (index == 1) {
                primaryPaint.setShader(new LinearGradient(0, rectF.top, 0, rectF.bottom, Color.parseColor(AppUtils.lightColors.get(index)), Color.parseColor(AppUtils.pastelColors.get(index)), TileMode.MIRROR));
            } else if (index == 2) {
                primaryPaint.setShader(new LinearGradient(rectF.right, rectF.bottom, rectF.left, rectF.top, Color.parseColor(AppUtils.lightColors.get(index)), Color.parseColor(AppUtils.pastelColors.get(index)), TileMode.REPEAT));
            }
        } else if (cachedItems.size() == 4) {
            if (index == 0) {
                primaryPaint.setShader(new LinearGradient(rectF.left, rectF.bottom, rectF.right, rectF.top, Color.parseColor(AppUtils.lightColors.get(index)), Color.parseColor(AppUtils.pastelColors.get(index)), TileMode.CLAMP));
            } else if (index == 1) {
                primaryPaint.setShader(new LinearGradient(rectF.left, rectF.top, rectF.right, rectF.bottom, Color.parseColor(AppUtils.lightColors.get(index)), Color.parseColor(AppUtils.pastelColors.get(index)), TileMode.MIRROR));
            } else if (index == 2) {
                primaryPaint.setShader(new LinearGradient(rectF.right, rectF.top, rectF.left, rectF.bottom, Color.parseColor(AppUtils.lightColors.get(index)), Color.parseColor(AppUtils.pastelColors.get(index)), TileMode.REPEAT));
            } else if (index == 3) {
                primaryPaint.setShader(new LinearGradient(rectF.right, rectF.bottom, rectF.left, rectF.top, Color.parseColor(AppUtils.lightColors.get(index)), Color.parseColor(AppUtils.pastelColors.get(index)), TileMode.REPEAT));
            }
        } else if (cachedItems.size() == 5) {
            // From 5 players on, index 0 always starts with a CLAMP diagonal from bottom-left. The
            // later indices move through horizontal, vertical and the other diagonals in roughly
            // clockwise order.
            if (index == 0) {
                primaryPaint.setShader(new LinearGradient(rectF.left, rectF.bottom, rectF.right, rectF.top, Color.parseColor(AppUtils.lightColors.get(index)), Color.parseColor(AppUtils.pastelColors.get(index)), TileMode.CLAMP));
            } else if (index == 1) {
                primaryPaint.setShader(new LinearGradient(rectF.left, 0, rectF.right, 0, Color.parseColor(AppUtils.lightColors.get(index)), Color.parseColor(AppUtils.pastelColors.get(index)), TileMode.MIRROR));
            } else if (index == 2) {
                primaryPaint.setShader(new LinearGradient(0, rectF.top, 0, rectF.bottom, Color.parseColor(AppUtils.lightColors.get(index)), Color.parseColor(AppUtils.pastelColors.get(index)), TileMode.REPEAT));
            } else if (index == 3) {
                primaryPaint.setShader(new LinearGradient(rectF.right, 0, rectF.left, 0, Color.parseColor(AppUtils.lightColors.get(index)), Color.parseColor(AppUtils.pastelColors.get(index)), TileMode.REPEAT));
            } else if (index == 4) {
                primaryPaint.setShader(new LinearGradient(rectF.right, rectF.bottom, rectF.left, rectF.top, Color.parseColor(AppUtils.lightColors.get(index)), Color.parseColor(AppUtils.pastelColors.get(index)), TileMode.REPEAT));
            }
        } else if (cachedItems.size() == 6) {
            if (index == 0) {
                primaryPaint.setShader(new LinearGradient(rectF.left, rectF.bottom, rectF.right, rectF.top, Color.parseColor(AppUtils.lightColors.get(index)), Color.parseColor(AppUtils.pastelColors.get(index)), TileMode.CLAMP));
            } else if (index == 1) {
                primaryPaint.setShader(new LinearGradient(rectF.left, 0, rectF.right, 0, Color.parseColor(AppUtils.lightColors.get(index)), Color.parseColor(AppUtils.pastelColors.get(index)), TileMode.MIRROR));
            } else if (index == 2) {
                primaryPaint.setShader(new LinearGradient(rectF.left, rectF.top, rectF.right, rectF.bottom, Color.parseColor(AppUtils.lightColors.get(index)), Color.parseColor(AppUtils.pastelColors.get(index)), TileMode.REPEAT));
            } else if (index == 3) {
                primaryPaint.setShader(new LinearGradient(rectF.right, rectF.top, rectF.left, rectF.bottom, Color.parseColor(AppUtils.lightColors.get(index)), Color.parseColor(AppUtils.pastelColors.get(index)), TileMode.REPEAT));
            } else if (index == 4) {
                primaryPaint.setShader(new LinearGradient(rectF.right, 0, rectF.left, 0, Color.parseColor(AppUtils.lightColors.get(index)), Color.parseColor(AppUtils.pastelColors.get(index)), TileMode.REPEAT));
            } else if (index == 5) {
                primaryPaint.setShader(new LinearGradient(rectF.right, rectF.bottom, rectF.left, rectF.top, Color.parseColor(AppUtils.lightColors.get(index)), Color.parseColor(AppUtils.pastelColors.get(index)), TileMode.REPEAT));
            }
        } else if (cachedItems.size() == 7) {
            if (index == 0) {
                primaryPaint.setShader(new LinearGradient(rectF.left, rectF.bottom, rectF.right, rectF.top, Color.parseColor(AppUtils.lightColors.get(index)), Color.parseColor(AppUtils.pastelColors.get(index)), TileMode.CLAMP));
            } else if (index == 1) {
                primaryPaint.setShader(new LinearGradient(rectF.left, 0, rectF.right, 0, Color.parseColor(AppUtils.lightColors.get(index)), Color.parseColor(AppUtils.pastelColors.get(index)), TileMode.MIRROR));
            } else if (index == 2) {
                primaryPaint.setShader(new LinearGradient(rectF.left, rectF.top, rectF.right, rectF.bottom, Color.parseColor(AppUtils.lightColors.get(index)), Color.parseColor(AppUtils.pastelColors.get(index)), TileMode.REPEAT));
            } else if (index == 3) {
                primaryPaint.setShader(new LinearGradient(0, rectF.top, 0, rectF.bottom, Color.parseColor(AppUtils.lightColors.get(index)), Color.parseColor(AppUtils.pastelColors.get(index)), TileMode.REPEAT));
            } else if (index == 4) {
                primaryPaint.setShader(new LinearGradient(rectF.right, rectF.top, rectF.left, rectF.bottom, Color.parseColor(AppUtils.lightColors.get(index)), Color.parseColor(AppUtils.pastelColors.get(index)), TileMode.REPEAT));
            } else if (index == 5) {
                primaryPaint.setShader(new LinearGradient(rectF.right, 0, rectF.left, 0, Color.parseColor(AppUtils.lightColors.get(index)), Color.parseColor(AppUtils.pastelColors.get(index)), TileMode.REPEAT));
            } else if (index == 6) {
                primaryPaint.setShader(new LinearGradient(rectF.right, rectF.bottom, rectF.left, rectF.top, Color.parseColor(AppUtils.lightColors.get(index)), Color.parseColor(AppUtils.pastelColors.get(index)), TileMode.REPEAT));
            }
        } else if (cachedItems.size() == 8) {
            if (index == 0) {
                primaryPaint.setShader(new LinearGradient(rectF.left, rectF.bottom, rectF.right, rectF.top, Color.parseColor(AppUtils.lightColors.get(index)), Color.parseColor(AppUtils.pastelColors.get(index)), TileMode.CLAMP));
            } else if (index == 1) {
                primaryPaint.setShader(new LinearGradient(rectF.left, rectF.bottom, rectF.right, rectF.top, Color.parseColor(AppUtils.lightColors.get(index)), Color.parseColor(AppUtils.pastelColors.get(index)), TileMode.MIRROR));
            } else if (index == 2) {
                primaryPaint.setShader(new LinearGradient(rectF.left, rectF.top, rectF.right, rectF.bottom, Color.parseColor(AppUtils.lightColors.get(index)), Color.parseColor(AppUtils.pastelColors.get(index)), TileMode.REPEAT));
            } else if (index == 3) {
                primaryPaint.setShader(new LinearGradient(rectF.left, rectF.top, rectF.right, rectF.bottom, Color.parseColor(AppUtils.lightColors.get(index)), Color.parseColor(AppUtils.pastelColors.get(index)), TileMode.REPEAT));
            } else if (index == 4) {
                primaryPaint.setShader(new LinearGradient(rectF.right, rectF.top, rectF.left, rectF.bottom, Color.parseColor(AppUtils.lightColors.get(index)), Color.parseColor(AppUtils.pastelColors.get(index)), TileMode.REPEAT));
            } else if (index == 5) {
                primaryPaint.setShader(new LinearGradient(rectF.right, rectF.top, rectF.left, rectF.bottom, Color.parseColor(AppUtils.lightColors.get(index)), Color.parseColor(AppUtils.pastelColors.get(index)), TileMode.REPEAT));
            } else if (index == 6) {
                primaryPaint.setShader(new LinearGradient(rectF.right, rectF.bottom, rectF.left, rectF.top, Color.parseColor(AppUtils.lightColors.get(index)), Color.parseColor(AppUtils.pastelColors.get(index)), TileMode.REPEAT));
            } else if (index == 7) {
                primaryPaint.setShader(new LinearGradient(rectF.right, rectF.bottom, rectF.left, rectF.top, Color.parseColor(AppUtils.lightColors.get(index)), Color.parseColor(AppUtils.pastelColors.get(index)), TileMode.REPEAT));
            }
        } else if (cachedItems.size() == 9) {
            if (index == 0) {
                primaryPaint.setShader(new LinearGradient(rectF.left, rectF.bottom, rectF.right, rectF.top, Color.parseColor(AppUtils.lightColors.get(index)), Color.parseColor(AppUtils.pastelColors.get(index)), TileMode.CLAMP));
            } else if (index == 1) {
                primaryPaint.setShader(new LinearGradient(rectF.left, rectF.bottom, rectF.right, rectF.top, Color.parseColor(AppUtils.lightColors.get(index)), Color.parseColor(AppUtils.pastelColors.get(index)), TileMode.MIRROR));
            } else if (index == 2) {
                primaryPaint.setShader(new LinearGradient(rectF.left, 0, rectF.right, 0, Color.parseColor(AppUtils.lightColors.get(index)), Color.parseColor(AppUtils.pastelColors.get(index)), TileMode.REPEAT));
            } else if (index == 3) {
                primaryPaint.setShader(new LinearGradient(rectF.left, rectF.top, rectF.right, rectF.bottom, Color.parseColor(AppUtils.lightColors.get(index)), Color.parseColor(AppUtils.pastelColors.get(index)), TileMode.REPEAT));
            } else if (index == 4) {
                primaryPaint.setShader(new LinearGradient(0, rectF.top, 0, rectF.bottom, Color.parseColor(AppUtils.lightColors.get(index)), Color.parseColor(AppUtils.pastelColors.get(index)), TileMode.REPEAT));
            } else if (index == 5) {
                primaryPaint.setShader(new LinearGradient(rectF.right, rectF.top, rectF.left, rectF.bottom, Color.parseColor(AppUtils.lightColors.get(index)), Color.parseColor(AppUtils.pastelColors.get(index)), TileMode.REPEAT));
            } else if (index == 6) {
                primaryPaint.setShader(new LinearGradient(rectF.right, 0, rectF.left, 0, Color.parseColor(AppUtils.lightColors.get(index)), Color.parseColor(AppUtils.pastelColors.get(index)), TileMode.REPEAT));
            } else if (index == 7) {
                primaryPaint.setShader(new LinearGradient(rectF.right, rectF.bottom, rectF.left, rectF.top, Color.parseColor(AppUtils.lightColors.get(index)), Color.parseColor(AppUtils.pastelColors.get(index)), TileMode.REPEAT));
            } else if (index == 8) {
                primaryPaint.setShader(new LinearGradient(rectF.right, rectF.bottom, rectF.left, rectF.top, Color.parseColor(AppUtils.lightColors.get(index)), Color.parseColor(AppUtils.pastelColors.get(index)), TileMode.REPEAT));
            }
        } else if (cachedItems.size() == 10) {
            if (index == 0) {
                primaryPaint.setShader(new LinearGradient(rectF.left, rectF.bottom, rectF.right, rectF.top, Color.parseColor(AppUtils.lightColors.get(index)), Color.parseColor(AppUtils.pastelColors.get(index)), TileMode.CLAMP));
            } else if (index == 1) {
                primaryPaint.setShader(new LinearGradient(rectF.left, rectF.bottom, rectF.right, rectF.top, Color.parseColor(AppUtils.lightColors.get(index)), Color.parseColor(AppUtils.pastelColors.get(index)), TileMode.MIRROR));
            } else if (index == 2) {
                primaryPaint.setShader(new LinearGradient(rectF.left, 0, rectF.right, 0, Color.parseColor(AppUtils.lightColors.get(index)), Color.parseColor(AppUtils.pastelColors.get(index)), TileMode.REPEAT));
            } else if (index == 3) {
                primaryPaint.setShader(new LinearGradient(rectF.left, rectF.top, rectF.right, rectF.bottom, Color.parseColor(AppUtils.lightColors.get(index)), Color.parseColor(AppUtils.pastelColors.get(index)), TileMode.REPEAT));
            } else if (index == 4) {
                primaryPaint.setShader(new LinearGradient(rectF.left, rectF.top, rectF.right, rectF.bottom, Color.parseColor(AppUtils.lightColors.get(index)), Color.parseColor(AppUtils.pastelColors.get(index)), TileMode.REPEAT));
            } else if (index == 5) {
                primaryPaint.setShader(new LinearGradient(rectF.right, rectF.top, rectF.left, rectF.bottom, Color.parseColor(AppUtils.lightColors.get(index)), Color.parseColor(AppUtils.pastelColors.get(index)), TileMode.REPEAT));
            } else if (index == 6) {
                primaryPaint.setShader(new LinearGradient(rectF.right, rectF.top, rectF.left, rectF.bottom, Color.parseColor(AppUtils.lightColors.get(index)), Color.parseColor(AppUtils.pastelColors.get(index)), TileMode.REPEAT));
            } else if (index == 7) {
                primaryPaint.setShader(new LinearGradient(rectF.right, 0, rectF.left, 0, Color.parseColor(AppUtils.lightColors.get(index)), Color.parseColor(AppUtils.pastelColors.get(index)), TileMode.REPEAT));
            } else if (index == 8) {
                primaryPaint.setShader(new LinearGradient(rectF.right, rectF.bottom, rectF.left, rectF.top, Color.parseColor(AppUtils.lightColors.get(index)), Color.parseColor(AppUtils.pastelColors.get(index)), TileMode.REPEAT));
            } else if (index == 9) {
                primaryPaint.setShader(new LinearGradient(rectF.right, rectF.bottom, rectF.left, rectF.top, Color.parseColor(AppUtils.lightColors.get(index)), Color.parseColor(AppUtils.pastelColors.get(index)), TileMode.REPEAT));
            }
        } else if (cachedItems.size() == 11) {
            if (index == 0) {
                primaryPaint.setShader(new LinearGradient(rectF.left, rectF.bottom, rectF.right, rectF.top, Color.parseColor(AppUtils.lightColors.get(index)), Color.parseColor(AppUtils.pastelColors.get(index)), TileMode.CLAMP));
            } else if (index == 1) {
                primaryPaint.setShader(new LinearGradient(rectF.left, rectF.bottom, rectF.right, rectF.top, Color.parseColor(AppUtils.lightColors.get(index)), Color.parseColor(AppUtils.pastelColors.get(index)), TileMode.MIRROR));
            } else if (index == 2) {
                primaryPaint.setShader(new LinearGradient(rectF.left, 0, rectF.right, 0, Color.parseColor(AppUtils.lightColors.get(index)), Color.parseColor(AppUtils.pastelColors.get(index)), TileMode.REPEAT));
            } else if (index == 3) {
                primaryPaint.setShader(new LinearGradient(rectF.left, 0, rectF.right, 0, Color.parseColor(AppUtils.lightColors.get(index)), Color.parseColor(AppUtils.pastelColors.get(index)), TileMode.REPEAT));
            } else if (index == 4) {
                primaryPaint.setShader(new LinearGradient(rectF.left, rectF.top, rectF.right, rectF.bottom, Color.parseColor(AppUtils.lightColors.get(index)), Color.parseColor(AppUtils.pastelColors.get(index)), TileMode.REPEAT));
            } else if (index == 5) {
                primaryPaint.setShader(new LinearGradient(0, rectF.top, 0, rectF.bottom, Color.parseColor(AppUtils.lightColors.get(index)), Color.parseColor(AppUtils.pastelColors.get(index)), TileMode.REPEAT));
            } else if (index == 6) {
                primaryPaint.setShader(new LinearGradient(rectF.right, rectF.top, rectF.left, rectF.bottom, Color.parseColor(AppUtils.lightColors.get(index)), Color.parseColor(AppUtils.pastelColors.get(index)), TileMode.REPEAT));
            } else if (index == 7) {
                primaryPaint.setShader(new LinearGradient(rectF.right, rectF.top, rectF.left, rectF.bottom, Color.parseColor(AppUtils.lightColors.get(index)), Color.parseColor(AppUtils.pastelColors.get(index)), TileMode.REPEAT));
            } else if (index == 8) {
                primaryPaint.setShader(new LinearGradient(rectF.right, 0, rectF.left, 0, Color.parseColor(AppUtils.lightColors.get(index)), Color.parseColor(AppUtils.pastelColors.get(index)), TileMode.REPEAT));
            } else if (index == 9) {
                primaryPaint.setShader(new LinearGradient(rectF.right, rectF.bottom, rectF.left, rectF.top, Color.parseColor(AppUtils.lightColors.get(index)), Color.parseColor(AppUtils.pastelColors.get(index)), TileMode.REPEAT));
            } else if (index == 10) {
                primaryPaint.setShader(new LinearGradient(rectF.right, rectF.bottom, rectF.left, rectF.top, Color.parseColor(AppUtils.lightColors.get(index)), Color.parseColor(AppUtils.pastelColors.get(index)), TileMode.REPEAT));
            }
        } else if (cachedItems.size() == 12) {
            if (index == 0) {
                primaryPaint.setShader(new LinearGradient(rectF.left, rectF.bottom, rectF.right, rectF.top, Color.parseColor(AppUtils.lightColors.get(index)), Color.parseColor(AppUtils.pastelColors.get(index)), TileMode.CLAMP));
            } else if (index == 1) {
                primaryPaint.setShader(new LinearGradient(rectF.left, rectF.bottom, rectF.right, rectF.top, Color.parseColor(AppUtils.lightColors.get(index)), Color.parseColor(AppUtils.pastelColors.get(index)), TileMode.MIRROR));
            } else if (index == 2) {
                primaryPaint.setShader(new LinearGradient(rectF.left, 0, rectF.right, 0, Color.parseColor(AppUtils.lightColors.get(index)), Color.parseColor(AppUtils.pastelColors.get(index)), TileMode.REPEAT));
            } else if (index == 3) {
                primaryPaint.setShader(new LinearGradient(rectF.left, 0, rectF.right, 0, Color.parseColor(AppUtils.lightColors.get(index)), Color.parseColor(AppUtils.pastelColors.get(index)), TileMode.REPEAT));
            } else if (index == 4) {
                primaryPaint.setShader(new LinearGradient(rectF.left, rectF.top, rectF.right, rectF.bottom, Color.parseColor(AppUtils.lightColors.get(index)), Color.parseColor(AppUtils.pastelColors.get(index)), TileMode.REPEAT));
            } else if (index == 5) {
                primaryPaint.setShader(new LinearGradient(rectF.left, rectF.top, rectF.right, rectF.bottom, Color.parseColor(AppUtils.lightColors.get(index)), Color.parseColor(AppUtils.pastelColors.get(index)), TileMode.REPEAT));
            } else if (index == 6) {
                primaryPaint.setShader(new LinearGradient(rectF.right, rectF.top, rectF.left, rectF.bottom, Color.parseColor(AppUtils.lightColors.get(index)), Color.parseColor(AppUtils.pastelColors.get(index)), TileMode.REPEAT));
            } else if (index == 7) {
                primaryPaint.setShader(new LinearGradient(rectF.right, rectF.top, rectF.left, rectF.bottom, Color.parseColor(AppUtils.lightColors.get(index)), Color.parseColor(AppUtils.pastelColors.get(index)), TileMode.REPEAT));
            } else if (index == 8) {
                primaryPaint.setShader(new LinearGradient(rectF.right, 0, rectF.left, 0, Color.parseColor(AppUtils.lightColors.get(index)), Color.parseColor(AppUtils.pastelColors.get(index)), TileMode.REPEAT));
            } else if (index == 9) {
                primaryPaint.setShader(new LinearGradient(rectF.right, 0, rectF.left, 0, Color.parseColor(AppUtils.lightColors.get(index)), Color.parseColor(AppUtils.pastelColors.get(index)), TileMode.REPEAT));
            } else if (index == 10) {
                primaryPaint.setShader(new LinearGradient(rectF.right, rectF.top, rectF.left, rectF.bottom, Color.parseColor(AppUtils.lightColors.get(index)), Color.parseColor(AppUtils.pastelColors.get(index)), TileMode.REPEAT));
            } else if (index == 11) {
                primaryPaint.setShader(new LinearGradient(rectF.right, rectF.top, rectF.left, rectF.bottom, Color.parseColor(AppUtils.lightColors.get(index)), Color.parseColor(AppUtils.pastelColors.get(index)), TileMode.REPEAT));
            }
        } else {
            // Used for a single player or more than 12. parseColor throws on an unparsable string,
            // and setupWheel's try then skips adding the wheel image.
            primaryPaint.setColor(Color.parseColor(AppUtils.primaryColors.get(index)));
        }
    }

    /**
     * The character limit comes from AppUtils.maxNameLength.
     */
    private static String truncateName(String s) {
        return truncate(s, AppUtils.maxNameLength);
    }

    /**
     * Trims before measuring, so surrounding spaces never count toward the limit. For example, "
     * Alexandra Smith " at 12 gives "Alexandra Sm".
     */
    private static String truncate(String s, int chars) {
        String trim = s.trim();
        return trim.length() > chars ? trim.substring(0, chars) : trim;
    }

    /**
     * Utils
     */

    private void showDialog(Dialog dialog) {
        // Skips showing while the activity is closing, because a dialog cannot be attached to a
        // window that is going away.
        if (dialog != null && !isFinishing()) {
            dialog.show();
        }
    }

    /**
     * Builds a dialog with no title that cannot be cancelled, so the back key does not close it
     * and only its own buttons move the game on. The title feature has to be requested before
     * setContentView.
     */
    private Dialog createDialog(int layoutId) {
        Dialog dialog = new Dialog(getActivity());
        Window window = dialog.getWindow();
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(layoutId);
        if (window != null) {
            window.setBackgroundDrawableResource(R.drawable.window_bg);
        }
        return dialog;
    }

    /**
     * Setups
     */

    private void setupTruthDareDialog() {
        // The truth-or-dare dialog uses the same handwriting typeface as the rest of the screen
        // for the turn title.
        truthDareDialog = createDialog(R.layout.truth_dare);

        truthDareTurnName = truthDareDialog.findViewById(R.id.tv_playerTurnName);
        truthDareTurnName.setTypeface(AppUtils.getHandwritingTypeface(getActivity()));

        ImageView truthBtn = truthDareDialog.findViewById(R.id.btnTruth);
        ImageView dareBtn = truthDareDialog.findViewById(R.id.btnDare);

        truthBtn.setOnClickListener(this::onTruthChosen);
        dareBtn.setOnClickListener(this::onDareChosen);
    }

    /**
     * Positions in ItemLoader's truth and dare lists. Each goes up by one per bank question shown,
     * and nothing in this class resets them, so after the bank runs out every pick comes from the
     * random pool.
     */
    int truthIndex = 0;
    int dareIndex = 0;

    /**
     * Dismisses the choice dialog, then empties the pool so showNextQuestion's isEmpty checks pass
     * and the fallback reloads.
     */
    private void onTruthChosen(View v) {
        truthDareDialog.dismiss();
        AppUtils.playClickSound(getActivity());
        questions.clear();
        showNextQuestion(QuestionType.TRUTH);
    }

    private void onDareChosen(View v) {
        truthDareDialog.dismiss();
        AppUtils.playClickSound(getActivity());
        questions.clear();
        showNextQuestion(QuestionType.DARE);
    }

    /**
     * The question dialog has its own player title view, separate from the truth-or-dare one.
     * showNextQuestion fills it on each turn.
     */
    private void setupQuestionDialog() {
        questionDialog = createDialog(R.layout.question_layout);

        questionTurnName = questionDialog.findViewById(R.id.tv_playerTurnName);
        questionTurnName.setTypeface(AppUtils.getHandwritingTypeface(getActivity()));

        questionText = questionDialog.findViewById(R.id.tv_question);
        questionText.setTypeface(AppUtils.getHandwritingTypeface(getActivity()));

        ImageView doneBtn = questionDialog.findViewById(R.id.btnDone);
        ImageView forfeitBtn = questionDialog.findViewById(R.id.btnForfeit);

        doneBtn.setOnClickListener(this::onDoneClicked);
        forfeitBtn.setOnClickListener(this::onForfeitClicked);
    }

    /**
     * The colour and text are set before changeScore starts the animation, so the first visible
     * frame is already right.
     */
    private void onDoneClicked(View v) {
        questionDialog.dismiss();
        applyScoreTextColor();
        scoreAnimationText.setText(getString(R.string.incremnet));
        changeScore(1);
        Analytics.logDone(getActivity());
    }

    private void onForfeitClicked(View v) {
        questionDialog.dismiss();
        applyScoreTextColor();
        scoreAnimationText.setText(getString(R.string.decrement));
        changeScore(-1);
        Analytics.logForfeit(getActivity());
    }

    /**
     * Maps players 1 to 12 to pastelColors[player - 1]. For example, player 3 gets index 2. Any
     * other value, including 0 before a spin, leaves the current colour unchanged.
     */
    public void applyScoreTextColor() {
        if (selectedPlayer == 1) {
            scoreAnimationText.setTextColor(Color.parseColor(AppUtils.pastelColors.get(0)));
        } else if (selectedPlayer == 2) {
            scoreAnimationText.setTextColor(Color.parseColor(AppUtils.pastelColors.get(1)));
        } else if (selectedPlayer == 3) {
            scoreAnimationText.setTextColor(Color.parseColor(AppUtils.pastelColors.get(2)));
        } else if (selectedPlayer == 4) {
            scoreAnimationText.setTextColor(Color.parseColor(AppUtils.pastelColors.get(3)));
        } else if (selectedPlayer == 5) {
            scoreAnimationText.setTextColor(Color.parseColor(AppUtils.pastelColors.get(4)));
        } else if (selectedPlayer == 6) {
            scoreAnimationText.setTextColor(Color.parseColor(AppUtils.pastelColors.get(5)));
        } else if (selectedPlayer == 7) {
            scoreAnimationText.setTextColor(Color.parseColor(AppUtils.pastelColors.get(6)));
        } else if (selectedPlayer == 8) {
            scoreAnimationText.setTextColor(Color.parseColor(AppUtils.pastelColors.get(7)));
        } else if (selectedPlayer == 9) {
            scoreAnimationText.setTextColor(Color.parseColor(AppUtils.pastelColors.get(8)));
        } else if (selectedPlayer == 10) {
            scoreAnimationText.setTextColor(Color.parseColor(AppUtils.pastelColors.get(9)));
        } else if (selectedPlayer == 11) {
            scoreAnimationText.setTextColor(Color.parseColor(AppUtils.pastelColors.get(10)));
        } else if (selectedPlayer == 12) {
            scoreAnimationText.setTextColor(Color.parseColor(AppUtils.pastelColors.get(11)));
        }
    }

    /**
     * Shows the next bank question for the type while the matching index is inside the bank list.
     * Once the bank is used up or empty, it falls back to a random question for the game mode. The
     * bank is fetched again on every call.
     */
    private void showNextQuestion(QuestionType type) {

        // Sets the title from the stored player, using the same index rule as announcePlayerTurn
        // but with a single truncateName call.
        questionTurnName.setText(truncateName(String.format(Locale.getDefault(), getString(R.string.players_turn),
                AppUtils.cachedItems.get(AppUtils.loadInt(getActivity(), Constants.KEY_CURRENT_PLAYER, 1) - 1).name)));

        if (type.equals(QuestionType.TRUTH)) {
            List<Question> bankQuestions = ItemLoader.getQuestions(getActivity(), type, 1);

            if (!bankQuestions.isEmpty()) {
                if (truthIndex >= bankQuestions.size()) {
                    // This is always true on the two current call paths, because both choice
                    // handlers clear the pool first.
                    if (questions.isEmpty()) {
                        loadQuestions(type);
                        showRandomQuestion(questions);

                    }
                } else {
                    questionText.setText(bankQuestions.get(truthIndex).text);
                    AppUtils.playClickSound(getActivity());
                    showDialog(questionDialog);
                    // Moves forward only after a bank question is shown, so the next truth turn
                    // takes the following bank entry.
                    truthIndex++;
                }
            } else {
                if (questions.isEmpty()) {
                    loadQuestions(type);
                    showRandomQuestion(questions);
                }
            }
        } else {
            List<Question> bankQuestions = ItemLoader.getQuestions(getActivity(), type, 1);

            if (!bankQuestions.isEmpty()) {
                if (dareIndex >= bankQuestions.size()) {
                    if (questions.isEmpty()) {
                        loadQuestions(type);
                        showRandomQuestion(questions);

                    }
                } else {
                    questionText.setText(bankQuestions.get(dareIndex).text);
                    AppUtils.playClickSound(getActivity());
                    showDialog(questionDialog);
                    // Dare keeps its own counter, so truth and dare go through their banks
                    // independently.
                    dareIndex++;

                }
            } else {
                if (questions.isEmpty()) {
                    loadQuestions(type);
                    showRandomQuestion(questions);
                }
            }
        }
    }

    /**
     * Shuffling and then taking the first entry gives a random pick, which is then removed from
     * the list. The list must not be empty, or next() throws.
     */
    public void showRandomQuestion(List<Question> list) {
        Collections.shuffle(list);
        Question question = list.iterator().next();
        list.remove(question);
        questionText.setText(question.text);
        AppUtils.playClickSound(getActivity());
        showDialog(questionDialog);
    }

    /**
     * Replaces the pool with QuestionLoader's list for the mode's age group. A mode that matches
     * none of the three constants leaves the pool as it was.
     */
    public void loadQuestions(QuestionType type) {
        if (gameMode.equals(Constants.KIDS_MODE)) {
            questions = QuestionLoader.getQuestions(AgeGroup.KIDS, type);
        } else if (gameMode.equals(Constants.TEEN_MODE)) {
            questions = QuestionLoader.getQuestions(AgeGroup.TEEN, type);
        } else if (gameMode.equals(Constants.ADULT_MODE)) {
            questions = QuestionLoader.getQuestions(AgeGroup.ADULT, type);
        }
    }

    /**
     * Starts the animation, then updates the current player's score, which is stored under that
     * player's own key with 0 for a new player. There is no floor, so a player at 0 who forfeits
     * goes to -1. The score list is rebound afterwards.
     */
    public void changeScore(int incrementBy) {
        playScoreAnimation();
        String scoreKey = AppUtils.cachedItems.get(AppUtils.loadInt(getActivity(), Constants.KEY_CURRENT_PLAYER, 1) - 1).getKey();
        int score = AppUtils.loadInt(getActivity(), scoreKey, 0) + incrementBy;
        AppUtils.saveInt(getActivity(), scoreKey, score);
        scoreAdapter.setPlayers(AppUtils.cachedItems);
    }

    /**
     * The score list reads cachedItems when set up, and is rebound by changeScore and onResume so
     * it stays current.
     */
    private void setupScoreDialog() {
        scoreDialog = createDialog(R.layout.score_layout);
        RecyclerView listView = scoreDialog.findViewById(R.id.lvScoreCard);
        listView.setLayoutManager(new LinearLayoutManager(this));

        scoreAdapter = new ScoreAdapter2(getActivity());
        listView.setAdapter(scoreAdapter);
        scoreAdapter.setPlayers(AppUtils.cachedItems);

        ImageView closeBtn = scoreDialog.findViewById(R.id.btnBack);
        closeBtn.setOnClickListener(this::closeScoreDialog);
    }

    /**
     * Closing the score dialog only dismisses it and plays the click sound. Game state is
     * untouched.
     */
    private void closeScoreDialog(View view) {
        scoreDialog.dismiss();
        AppUtils.playClickSound(getActivity());
    }
}
