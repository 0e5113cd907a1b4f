/*
 * Builds the end-of-game screen from the players in AppUtils.cachedItems. onCreate reads each
 * player's stored score, picks the highest and lowest, and shows the winner and loser names with
 * animated GIFs and a banner ad. The flag_result extra decides whether scores are keyed by each
 * item's name or by its getKey(). Play_Again and onExit reset those same keys to zero before
 * closing, so all three must make the same key choice. onExit also broadcasts
 * Constants.FINISH_ACTION.
 */
package com.zenvodor.truthordare.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hd.fashion.truth.or.dare.utils.AppUtils;
import com.hd.fashion.truth.or.dare.utils.Constants;
import com.truth.or.dare.questions.spin.the.bottle.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;

import pl.droidsonroids.gif.GifDrawable;

public class GameResultActivity extends LocalBaseActivity {

	/**
	 * Scores are added in the same order as AppUtils.cachedItems, so index i here matches player i
	 * there.
	 */
	private ArrayList<Integer> scores=new ArrayList<Integer>();
	/**
	 * Stays false unless the starting intent carries flag_result. It selects name keys (true) or
	 * getKey() keys (false) for every score read and reset in this class.
	 */
	private boolean flagResult;
	private ArrayList<String> winnerNames=new ArrayList<String>();
	private ArrayList<String> loserNames=new ArrayList<String>();
	private String winnerText="";
	private String loserText="";


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			// requestWindowFeature has to run before setContentView, which is why this block comes
			// first; a failure is only printed and setup continues.
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);

		} catch (Exception e) {
			e.printStackTrace();

		}
		setContentView(R.layout.activity_result__game);
		setActivity(this);
		if (getSupportActionBar()!=null) {
			getSupportActionBar().hide();
		}

		logEvent("fb_mobile_level_achieved");

		if(getIntent()!=null && getIntent().getExtras()!=null && getIntent().getExtras().containsKey("flag_result")){
			flagResult=getIntent().getExtras().getBoolean("flag_result",false);

		}

		LinearLayout ll_main=findViewById(R.id.ll_main);
		LinearLayout ll_main_second=findViewById(R.id.ll_main_second);

		TextView txt_score=findViewById(R.id.txt_winner_point);
		TextView txt_loosescore=findViewById(R.id.txt_looser_point);
		ImageView img_looser=findViewById(R.id.img_looser);
		ImageView img_winner=findViewById(R.id.img_winner);

		LinearLayout ll_btn=findViewById(R.id.ll_btn);
		// One pop animation object is started on both score panels.
		Animation animation= AnimationUtils.loadAnimation(this,R.anim.pop);
		ll_btn.startAnimation(AnimationUtils.loadAnimation(this,R.anim.pop_up));
		ll_main.startAnimation(animation);
		ll_main_second.startAnimation(animation);

		for(int i=0; i< AppUtils.cachedItems.size(); i++){

			if(flagResult) {
				int points = AppUtils.loadInt(getActivity(), AppUtils.cachedItems.get(i).name, 0);
				scores.add(points);
			}
			else {
				int points = AppUtils.loadInt(getActivity(), AppUtils.cachedItems.get(i).getKey(), 0);
				scores.add(points);
			}

		}
		boolean found=hasDuplicates(scores);

		// Collections.max and min throw NoSuchElementException on an empty list, so this screen
		// needs at least one cached item.
		int maxpoint=Collections.max(scores);
		int minpoint=Collections.min(scores);
		int indexWin=0,indexLoss=0;
		for(int i=0;i<scores.size();i++){
			// maxpoint already holds the maximum, so this test is true only for scores equal to
			// it. Every player tied at the top is collected, and indexWin ends on the last of
			// them; the loser test mirrors this. Example: scores [3,5,5,1] give winners at indexes
			// 1 and 2, indexWin 2, and a single loser at index 3.
			if(scores.get(i)>=maxpoint) {
				maxpoint = scores.get(i);
				winnerNames.add(AppUtils.cachedItems.get(i).name);
				indexWin=i;
			}
			if(scores.get(i)<=minpoint){
				minpoint=scores.get(i);
				loserNames.add(AppUtils.cachedItems.get(i).name);
				indexLoss=i;
			}
		}

		for(int i=0;i<winnerNames.size();i++){
			// Each name is followed by two spaces, so the names B and C become "B  C  ".
			winnerText=String.format("%s%s",winnerText,winnerNames.get(i)+"  ");
		}

		for(int i=0;i<loserNames.size();i++){
			loserText=String.format("%s%s",loserText,loserNames.get(i)+"  ");
		}

		// found is true when any two scores match, even below the top; for example, [2,2,5,1]
		// lists one winner and one loser. Otherwise each list has a single entry, and the names at
		// indexWin and indexLoss are the same players.
		if(found){
			txt_score.setText(winnerText);
			txt_loosescore.setText(loserText);
		}
		else {
			txt_score.setText(AppUtils.cachedItems.get(indexWin).name);
			txt_loosescore.setText(AppUtils.cachedItems.get(indexLoss).name);
		}

		txt_loosescore.setTypeface(AppUtils.getHandwritingTypeface(getActivity()));
		txt_score.setTypeface(AppUtils.getHandwritingTypeface(getActivity()));


		try {
			GifDrawable gifFromResource1 = new GifDrawable(this.getResources(), R.drawable.winner);
			GifDrawable gifFromResource2 = new GifDrawable(this.getResources(), R.drawable.looser);
			img_winner.setBackground(gifFromResource1);
			img_looser.setBackground(gifFromResource2);
		} catch (IOException e) {
			e.printStackTrace();
		}


		loadBannerAd();
		scheduleCheckProcessAd();
	}



	public void Play_Again(View view){
		// Resets every player's stored score with the same key choice as onCreate, so the next
		// game starts from zero, then closes this screen.
		AppUtils.playClickSound(getActivity());
		for(int i=0; i< AppUtils.cachedItems.size(); i++){
			if(flagResult)
				AppUtils.saveInt(getActivity(),AppUtils.cachedItems.get(i).name,0);
			else
				AppUtils.saveInt(getActivity(),AppUtils.cachedItems.get(i).getKey(),0);
		}
		finish();
	}

	/**
	 * Example: [4,1,4] returns true at the third element, while [4,1,2] scans all three values and
	 * returns false.
	 */
	public boolean hasDuplicates(ArrayList<Integer> arrayList) {

		// returns true as soon as a score is seen a second time

		HashSet<Integer> hashSet = new HashSet<>();

		for (Integer num:arrayList) {

			if (hashSet.contains(num)) {
				return true;
			}

			hashSet.add(num);
		}
		return false;
	}


	/**
	 * Clears every stored score the same way Play_Again does before broadcasting and finishing.
	 */
	public void onExit(View view){
		AppUtils.playClickSound(getActivity());
		for(int i=0; i< AppUtils.cachedItems.size(); i++){
			if(flagResult)
				AppUtils.saveInt(getActivity(),AppUtils.cachedItems.get(i).name,0);
			else
				AppUtils.saveInt(getActivity(),AppUtils.cachedItems.get(i).getKey(),0);
		}
		Intent intent = new Intent();
		// Sends Constants.FINISH_ACTION to any receiver registered for it before this screen closes.
		intent.setAction(Constants.FINISH_ACTION);
		sendBroadcast(intent);
		finish();
	}


}
