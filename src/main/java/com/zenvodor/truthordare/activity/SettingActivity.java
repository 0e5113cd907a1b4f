/*
 * Shows the settings screen. It applies the AppUtils handwriting typeface to the title, version
 * and policy labels and fills the version label with this package's versionName. It then loads a
 * native ad and schedules the periodic ad check.
 */
package com.zenvodor.truthordare.activity;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.hd.fashion.truth.or.dare.utils.AppUtils;
import com.truth.or.dare.questions.spin.the.bottle.R;

public class SettingActivity extends LocalBaseActivity {

    TextView txt_title,txt_verson_title,txt_version_name,txt_pocily_title,txt_policy_url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // requestWindowFeature has to run before setContentView; a failure here is printed and
            // setup continues.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);

        } catch (Exception e) {
            e.printStackTrace();

        }
        setContentView(R.layout.activity_setting);
        setActivity(this);
        if (getSupportActionBar()!=null) {
            getSupportActionBar().hide();
        }


        txt_title=findViewById(R.id.txt_title);
        txt_pocily_title=findViewById(R.id.txt_pocily_title);
        txt_policy_url=findViewById(R.id.txt_policy_url);
        txt_version_name=findViewById(R.id.txt_version_name);
        txt_verson_title=findViewById(R.id.txt_verson_title);



        txt_title.setTypeface(AppUtils.getHandwritingTypeface(this));
        txt_version_name.setTypeface(AppUtils.getHandwritingTypeface(this));
        txt_verson_title.setTypeface(AppUtils.getHandwritingTypeface(this));
        txt_pocily_title.setTypeface(AppUtils.getHandwritingTypeface(this));
        txt_policy_url.setTypeface(AppUtils.getHandwritingTypeface(this));

        try {
            // Reads the installed versionName of this app's own package; if the lookup throws, the
            // version label keeps its layout text.
            PackageInfo pInfo = this.getPackageManager().getPackageInfo(getPackageName(), 0);
            String version = pInfo.versionName;
            txt_version_name.setText(version);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }



        loadNativeAd();
        scheduleCheckProcessAd();
    }

    /**
     * Plays the click sound before going back, like the other screens' buttons.
     */
    public void onBack(View view){
        AppUtils.playClickSound(this);
        onBackPressed();
    }

}
