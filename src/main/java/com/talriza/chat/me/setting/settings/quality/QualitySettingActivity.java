/*
 * Shows the configured video qualities in a vertical list and applies a tapped entry through
 * ConfigManager, but only while the network is available. The quality list is read in the
 * constructor, and loadData passes it to the adapter that initView created, so loadData depends on
 * initView having run. initContent records the quality in effect when the screen opens. finish()
 * compares that recorded quality with the one current at close and sends a stats event when the
 * definition type differs.
 */
package com.talriza.chat.me.setting.settings.quality;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lannetro.lite.R;
import com.talriza.chat.common.ui.BaseActivity;
import com.talriza.chat.common.utils.NetworkUtils;
import com.talriza.chat.config.video.quality.ConfigManager;
import com.talriza.chat.data.count.Event1Min;
import com.talriza.chat.data.stats.StatsReporter;
import com.talriza.chat.expose.recommend.bean.Quality;
import com.talriza.chat.me.setting.settings.quality.adapter.QualityAdapter;

import java.util.List;

public class QualitySettingActivity extends BaseActivity {

    private List<Quality> qualities;
    private QualityAdapter adapter;
    private Quality initialQuality;

    public QualitySettingActivity() {
        // The list is fetched before any view exists and is held until loadData gives it to the
        // adapter.
        qualities = ConfigManager.getInstance().getQualities();
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        TextView tv = (TextView) findViewById(R.id.tv_title);
        tv.setText(R.string.me_setting_quality_title);

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.rv_quality);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this,
                RecyclerView.VERTICAL, false);

        recyclerView.setLayoutManager(linearLayoutManager);
        adapter = new QualityAdapter();
        recyclerView.setAdapter(adapter);

        adapter.setItemClickListner((View v, int position) ->
                onQualityItemClick(v, position));

        findViewById(R.id.iv_back).setOnClickListener(v ->
                onBackClick(v));
    }

    private void onQualityItemClick(View v, int position) {
        if (NetworkUtils.isNetworkAvailable(this)) {
            // The chosen entry is looked up by position in the adapter's own data, and the whole
            // list is then rebound so every row is redrawn after the change.
            ConfigManager.getInstance().setQuality(adapter.getData().get(position));
            adapter.notifyDataSetChanged();
        } else {
            // When offline, the current quality is left unchanged and only a toast is shown.
            showToast(getString(R.string.network_error));
        }
    }

    private void onBackClick(View v) {
        onBackPressed();
    }

    @Override
    protected void loadData(Bundle savedInstanceState) {
        // The adapter field is assigned in initView, so this throws if loadData runs before
        // initView.
        adapter.setData(qualities);
    }

    @Override
    protected void initContent(Bundle savedInstanceState) {
        setContentView(R.layout.me_st_activity_quality);
        setTranslucentStatus(true);
        // This is captured once per screen, and reportQualityChange compares against it when the
        // screen closes.
        initialQuality = ConfigManager.getInstance().getQuality();
    }

    @Override
    public boolean isImmersive() {
        return true;
    }

    @Override
    public int getPageId() {
        return 74;
    }

    private void reportQualityChange() {
        // With no starting quality there is nothing to compare, so no event is sent.
        if (initialQuality == null) {
            return;
        }

        Quality endingQuality = ConfigManager.getInstance().getQuality();
        // Only the definition type is compared, so switching away and back again sends nothing.
        // For example, starting on type A, picking B and then A gives equal types, and the method
        // returns here.
        if (initialQuality.getDefinitionType() == endingQuality.getDefinitionType()) {
            return;
        }

        Event1Min event1Min = StatsReporter.getInstance().createEvent(100182);
        event1Min.extra_1 = initialQuality.getTitleForLog();
        event1Min.extra_2 = endingQuality.getTitleForLog();

        StatsReporter.getInstance().reportEvent(event1Min, false);
    }

    @Override
    public void finish() {
        // Reporting happens before super.finish, so the back icon and the system back key are both
        // covered, since either path ends in finish.
        reportQualityChange();
        super.finish();
    }
}
