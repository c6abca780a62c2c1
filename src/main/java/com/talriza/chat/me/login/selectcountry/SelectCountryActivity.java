/*
 * Shows a country list with a letter side bar and returns the chosen country to the caller.
 * SelectCountryViewModel supplies the list, the index letters, a scroll position and the selection
 * result through LiveData observers registered in initViewModel. Letter taps on the side bar reach
 * the view model through selectLetter. A non-null selected country is sent back as an extra with
 * RESULT_OK, and then the screen finishes.
 */
package com.talriza.chat.me.login.selectcountry;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lannetro.lite.R;
import com.talriza.chat.common.ui.BaseCommonActivity;
import com.talriza.chat.me.login.common.bean.ApiResult;
import com.talriza.chat.me.login.common.widget.ScrollerListener;
import com.talriza.chat.me.login.common.widget.SideBar;
import com.talriza.chat.me.login.selectcountry.adapter.CountryAdapter;
import com.talriza.chat.me.login.selectcountry.bean.CountryInfo;
import com.talriza.chat.mvvm.base.core.ViewModelFactory;

import java.util.List;

public class SelectCountryActivity extends BaseCommonActivity implements View.OnClickListener, ScrollerListener {

    private RecyclerView recyclerView;
    private CountryAdapter adapter;
    private SideBar sideBar;
    private SelectCountryViewModel viewModel;

    @Override
    protected boolean isSwipeBackEnabled() {
        return true;
    }

    @Override
    public boolean isDarkStatusBar() {
        return true;
    }

    private void updateSideBarIndexes(List<String> letters) {
        sideBar.setIndexs(letters);
    }

    /**
     * Null positions are ignored. scrollToPosition alone only brings the row into view; the offset
     * call with 0 then puts that row at the very top of the list.
     */
    private void scrollToPosition(Integer position) {
        if (position == null) return;
        recyclerView.scrollToPosition(position);
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof LinearLayoutManager) {
            ((LinearLayoutManager) layoutManager).scrollToPositionWithOffset(position, 0);
        }
    }

    /**
     * A null result keeps the screen open. A result whose data is null does too, because
     * returnCountry ignores a null country.
     */
    private void onCountryResult(ApiResult<CountryInfo> result) {
        if (result == null) {
            return;
        }

        returnCountry(result.getData());
    }

    private void returnCountry(CountryInfo countryInfo) {
        if (countryInfo != null) {
            Intent data = new Intent();
            // The whole CountryInfo goes under the extra key "countryCode", so callers must read
            // it with that key.
            data.putExtra("countryCode", countryInfo);
            setResult(RESULT_OK, data);
            finish();
        }
    }

    private void showCountryList(List<CountryInfo> countryInfoList) {
        // The first list creates the adapter and layout manager once; later lists only replace the
        // adapter's data. Both paths use recyclerView, so initViews must have run before any list
        // arrives.
        if (adapter == null) {
            adapter = new CountryAdapter(getApplicationContext(), viewModel, countryInfoList);
            recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
            recyclerView.setAdapter(adapter);
        } else {
            adapter.setList(countryInfoList);
        }
    }

    @Override
    protected void initViewModel(Bundle savedInstanceState) {
        ViewModelProvider provider = new ViewModelProvider(this, new ViewModelFactory(getApplication()));
        viewModel = provider.get(SelectCountryViewModel.class);
        viewModel.getCountryList().observe(this, this::showCountryList);
        viewModel.getIndexList().observe(this, this::updateSideBarIndexes);
        viewModel.getSelectResult().observe(this, this::onCountryResult);
        viewModel.getScrollPosition().observe(this, this::scrollToPosition);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        TextView tbTitle = findViewById(R.id.toolbar_title);
        tbTitle.setText(R.string.me_select_country);

        recyclerView = findViewById(R.id.recycler_view);

        sideBar = findViewById(R.id.side_bar);
        // Side bar letter choices come back to this activity through onLetterSelected.
        sideBar.setScrollerListener(this);
    }

    @Override
    protected void initLayout(Bundle savedInstanceState) {
        setContentView(R.layout.me_login_activity_select_country);

        View back = findViewById(R.id.toolbar_back_btn);
        back.setOnClickListener(this);
    }

    @Override
    public void onLetterSelected(String letter) {
        // The null check drops letter taps that arrive before initViewModel has set the view
        // model.
        if (viewModel != null) {
            viewModel.selectLetter(letter);
        }
    }

    @Override
    public void onClick(View v) {
        // Only the toolbar back button is handled, and it acts like the system back press.
        switch (v.getId()) {
            case R.id.toolbar_back_btn:
                onBackPressed();
                break;
        }
    }
}
