/*
 * Hosts the search screen reached through the "/main/search" route: initView makes the window full
 * screen and sets the layout, and initData puts a new SearchFragment into the container view.
 * setFragmentIndex forwards a tab index to that fragment and does nothing if initData has not yet
 * created it.
 */
package com.talriza.chat.discover;

import android.os.Bundle;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.lannetro.lite.R;
import com.talriza.chat.common.ui.BaseActivity;
import com.talriza.chat.common.utils.ScreenUtils;

@Route(path = "/main/search")
public class SearchActivity extends BaseActivity {

    SearchFragment searchFragment;

    @Override
    protected boolean enableSwipeBack() {
        return false;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        ScreenUtils.setFullScreen(this, true);
        setContentView(R.layout.activity_search);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        searchFragment=SearchFragment.newInstance();
        getSupportFragmentManager().beginTransaction().replace(R.id.container,searchFragment).commit();

    }

    @Override
    protected void initListener(Bundle savedInstanceState) {
    }

    public void setFragmentIndex(int index){
        if(searchFragment==null){
            return;
        }
        searchFragment.setTabIndex(index);
    }


}
