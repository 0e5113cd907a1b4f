// Stand-in for the Facebook Audience Network SDK's NativeAdViewAttributes: colours for render().
package com.facebook.ads;

import android.graphics.Color;

public class NativeAdViewAttributes {

    int backgroundColor = Color.WHITE;
    int titleTextColor = Color.BLACK;
    int descriptionTextColor = Color.BLACK;
    int buttonBorderColor;
    int buttonTextColor;
    int buttonColor;

    public void setBackgroundColor(int color) {
        backgroundColor = color;
    }

    public void setTitleTextColor(int color) {
        titleTextColor = color;
    }

    public void setDescriptionTextColor(int color) {
        descriptionTextColor = color;
    }

    public void setButtonBorderColor(int color) {
        buttonBorderColor = color;
    }

    public void setButtonTextColor(int color) {
        buttonTextColor = color;
    }

    public void setButtonColor(int color) {
        buttonColor = color;
    }
}
