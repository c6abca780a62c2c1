/*
 * Hosts the user's own profile page, reachable by router path "/main/me". It loads the activity_me
 * layout and places a PersonFragment in its container. It also adds the signed-in user's id to the
 * event parameters that the base class provides.
 */
package com.talriza.chat.me.person;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.lannetro.lite.R;
import com.talriza.chat.account.AccountManager;
import com.talriza.chat.common.ui.BaseActivity;
import com.talriza.chat.me.person.fragment.PersonFragment;

import java.util.HashMap;

@Route(path = "/main/me")
public class MeActivity extends BaseActivity {


    @Override
    protected void onPreInit(Bundle savedInstanceState) {

    }

    @Override
    protected boolean isSwipeEnabled() {
        return true;
    }

    @Override
    protected void initLayout(Bundle savedInstanceState) {
        setContentView(R.layout.activity_me);
    }

    @Override
    protected void addPersonFragment(Bundle savedInstanceState) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        PersonFragment fragment = PersonFragment.newInstance();
        // replace removes any fragment already in the container before this one is added.
        transaction.replace(R.id.container, fragment);
        transaction.commit();
    }

    @Override
    public HashMap<String, String> eventObjectId() {
        // Starts from the base class map or a new one if that is null. The user id is added only
        // when it is non-empty.
        HashMap<String, String> map =  super.eventObjectId();
        if(map == null){
            map = new HashMap<>();
        }
        String accountId = AccountManager.getInstance().getUserId();
        if(!TextUtils.isEmpty(accountId)){
            map.put("profile_user_id",accountId);
        }
        return map;
    }

    @Override
    public int getPageId() {
        return 6;
    }

}
