// Stand-in for the Aliyun phone-number auth SDK (auth page look): there is no auth page here, so the settings are not kept.
package com.mobile.auth.gatewayauth;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

public class AuthUIConfig {
    public static class Builder {
        /**
         * Every setter drops its value and returns the same builder, whereas the SDK's builder
         * keeps each setting for the login page and its privacy alert.
         */
        public Builder setSwitchAccHidden(boolean v0) { return this; }
        public Builder setNavHidden(boolean v0) { return this; }
        public Builder setNavTextColor(int v0) { return this; }
        public Builder setLogoImgPath(String v0) { return this; }
        public Builder setLogoWidth(int v0) { return this; }
        public Builder setLogoHeight(int v0) { return this; }
        public Builder setLogoOffsetY(int v0) { return this; }
        public Builder setSloganText(String v0) { return this; }
        public Builder setSloganTextSizeDp(int v0) { return this; }
        public Builder setSloganOffsetY(int v0) { return this; }
        public Builder setNumFieldOffsetY(int v0) { return this; }
        public Builder setLogBtnOffsetY(int v0) { return this; }
        public Builder setLogBtnBackgroundPath(String v0) { return this; }
        public Builder setSwitchOffsetY(int v0) { return this; }
        public Builder setAppPrivacyOne(String v0, String v1) { return this; }
        public Builder setAppPrivacyTwo(String v0, String v1) { return this; }
        public Builder setAppPrivacyColor(int v0, int v1) { return this; }
        public Builder setPrivacyOffsetY(int v0) { return this; }
        public Builder setCheckBoxHeight(int v0) { return this; }
        public Builder setCheckBoxWidth(int v0) { return this; }
        public Builder setPrivacyAlertIsNeedShow(boolean v0) { return this; }
        public Builder setPrivacyAlertTitleContent(String v0) { return this; }
        public Builder setPrivacyAlertBtnContent(String v0) { return this; }
        public Builder setPrivacyAlertIsNeedAutoLogin(boolean v0) { return this; }
        public Builder setPrivacyAlertAlignment(int v0) { return this; }
        public Builder setPrivacyAlertBackgroundColor(int v0) { return this; }
        public Builder setPrivacyAlertMaskAlpha(float v0) { return this; }
        public Builder setPrivacyAlertWidth(int v0) { return this; }
        public Builder setPrivacyAlertHeight(int v0) { return this; }
        public Builder setPrivacyAlertCornerRadiusArray(int[] v0) { return this; }
        public Builder setPrivacyAlertTitleTextSize(int v0) { return this; }
        public Builder setPrivacyAlertTitleColor(int v0) { return this; }
        public Builder setPrivacyAlertContentTextSize(int v0) { return this; }
        public Builder setPrivacyAlertContentColor(int v0) { return this; }
        public Builder setPrivacyAlertContentBaseColor(int v0) { return this; }
        public Builder setPrivacyAlertContentHorizontalMargin(int v0) { return this; }
        public Builder setPrivacyAlertContentAlignment(int v0) { return this; }
        public Builder setPrivacyAlertContentVerticalMargin(int v0) { return this; }
        public Builder setPrivacyAlertEntryAnimation(String v0) { return this; }
        public Builder setPrivacyAlertExitAnimation(String v0) { return this; }
        public Builder setPrivacyAlertBtnBackgroundImgDrawable(Drawable v0) { return this; }
        public Builder setPrivacyAlertBtnWidth(int v0) { return this; }
        public Builder setPrivacyAlertBtnHeigth(int v0) { return this; }
        public Builder setPrivacyAlertBtnGrivaty(int[] v0) { return this; }
        public Builder setPrivacyAlertBtnOffsetX(int v0) { return this; }
        public Builder setPrivacyAlertBtnOffsetY(int v0) { return this; }
        public Builder setPrivacyAlertBtnHorizontalMargin(int v0) { return this; }
        public Builder setPrivacyAlertBtnTextSize(int v0) { return this; }
        public Builder setPrivacyAlertBtnTextColor(int v0) { return this; }
        public Builder setPrivacyAlertBtnTextColorStateList(ColorStateList v0) { return this; }
        public Builder setPrivacyAlertBtnTextColorList(ColorStateList v0) { return this; }
        public Builder setPackageName(String v0) { return this; }
        public Builder setWebNavColor(int v0) { return this; }
        public Builder setWebNavTextColor(int v0) { return this; }
        public Builder setWebNavReturnImgPath(String v0) { return this; }
        public Builder setNavReturnScaleType(ImageView.ScaleType v0) { return this; }

        /**
         * The built config holds nothing, so passing it to setAuthUIConfig changes no screen,
         * unlike the SDK, where these settings shape the one-tap login page.
         */
        public AuthUIConfig create() {
            return new AuthUIConfig();
        }
    }
}
