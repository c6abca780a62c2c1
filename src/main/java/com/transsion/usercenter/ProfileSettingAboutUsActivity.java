/*
 * Shows the app name followed by its version name in the tv_version text of the about-us layout.
 */
package com.transsion.usercenter;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.lannetro.lite.R;

/**
 * "About us" of the other version's settings: the app's name and version.
 */
public class ProfileSettingAboutUsActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile_setting_about_us);
        String version;
        // The package manager is asked for this app's own package. If that lookup throws, the
        // version is blank, giving the name and a trailing space.
        try {
            version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (android.content.pm.PackageManager.NameNotFoundException e) {
            version = "";
        }
        ((TextView) findViewById(R.id.tv_version)).setText(getString(R.string.app_name) + " " + version);
    }
}
