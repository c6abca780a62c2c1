/*
 * Displays a text passed in through the "view_results" intent extra under a network detection
 * title, with a toolbar back button that closes the screen. The static start method builds and
 * fires the launching intent, and initContent does all of the setup.
 */
package com.talriza.chat.me.setting.viewresult;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lannetro.lite.R;
import com.talriza.chat.common.ui.BaseActivity;

public class ViewResultsActivity extends BaseActivity implements View.OnClickListener {
    ImageView backButton;
    TextView titleView;

    public static void start(Context context, String str) {
        Intent starter = new Intent(context, ViewResultsActivity.class);
        starter.putExtra("view_results", str);
        // NEW_TASK lets start be called with a Context that is not an Activity.
        starter.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(starter);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {

    }

    @Override
    protected void loadData(Bundle savedInstanceState) {

    }

    @Override
    protected void initContent(Bundle savedInstanceState) {
        // All views are bound here, while initView and loadData are left empty.
        setContentView(R.layout.me_st_activity_view_results);

        TextView textView = (TextView) findViewById(R.id.tv_text);
        backButton = (ImageView) findViewById(R.id.toolbar_back_btn);
        backButton.setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.toolbar_title);
        titleView.setText(R.string.network_detection);
        Intent intent = getIntent();
        String str = intent.getStringExtra("view_results");
        // A null or empty extra leaves the text view with whatever the layout defines.
        if (!TextUtils.isEmpty(str)) {
            textView.setText(str);
        }
    }

    @Override
    public boolean isImmersive() {
        return false;
    }

    @Override
    public void onClick(View v) {
        // The back button is the only view that registers this listener, so any click closes the
        // screen.
        onBackPressed();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public String getClsName() {
        return "ViewResultsActivity";
    }

    @Override
    public int getPageId() {
        return 41;
    }
}
