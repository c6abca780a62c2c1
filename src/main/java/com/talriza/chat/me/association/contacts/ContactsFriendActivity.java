/*
 * Shows a contacts list backed by a ContactsViewModel. The screen observes the model's contact
 * list, asks for READ_CONTACTS, and tells the model to reload once that permission is granted.
 * Each list the model publishes goes to a single ContactsAdapter, which is built on the first
 * delivery and updated on every later one.
 */
package com.talriza.chat.me.association.contacts;

import android.Manifest;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.lannetro.common.me.bean.AfUserInfo;
import com.lannetro.lite.R;
import com.talriza.chat.common.permission.PermissionHelper;
import com.talriza.chat.common.permission.PermissionUtils;
import com.talriza.chat.common.ui.BaseActivity;
import com.talriza.chat.me.association.contacts.adapter.ContactsAdapter;
import com.talriza.chat.widget.afrecyclerview.AfRecyclerView;

import java.util.List;

public class ContactsFriendActivity extends BaseActivity implements View.OnClickListener {
    private ContactsViewModel viewModel;
    private AfRecyclerView recyclerView;
    private ContactsAdapter adapter;

    @Override
    protected void onCreateContent(Bundle state) {
        setContentView(R.layout.me_association_activity_contacts_friend);
        findViewById(R.id.toolbar_back_btn).setOnClickListener(this);
        setTranslucentStatus(true);
        // The view model is scoped to this activity, so it survives configuration changes.
        // initData and updateContacts read this field, so it must be set before either of them
        // runs.
        viewModel = new ViewModelProvider(this).get(ContactsViewModel.class);
    }

    @Override
    protected void initData(Bundle state) {
        viewModel.getContactList().observe(this, this::updateContacts);
        // Request code 1 ties this request to the check in onRequestPermissionsResult.
        PermissionHelper.requestIfNeeded(this, new String[]{Manifest.permission.READ_CONTACTS}, 1);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The model reloads only for request 1 when the grant check passes; a denial leaves the
        // list as it is.
        if (requestCode == 1 && PermissionUtils.isGranted(grantResults)) {
            viewModel.reload();
        }
    }

    @Override
    protected void initViews(Bundle state) {
        TextView title = findViewById(R.id.toolbar_title);
        title.setText(R.string.contacts);
        recyclerView = findViewById(R.id.rv_contact_list);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.toolbar_back_btn) {
            onBackPressed();
        }
    }

    @Override
    protected boolean shouldInitViews() {
        return true;
    }

    private void updateContacts(List<AfUserInfo> afUserInfos) {
        // The adapter is created on the first list, so recyclerView from initViews must already be
        // set by then. Later lists go through updateData on the same adapter instead of replacing
        // it.
        if (adapter == null) {
            adapter = new ContactsAdapter(getApplicationContext(), viewModel, afUserInfos);
            recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
            recyclerView.setAdapter(adapter);
        } else {
            adapter.updateData(afUserInfos);
        }
    }
}
