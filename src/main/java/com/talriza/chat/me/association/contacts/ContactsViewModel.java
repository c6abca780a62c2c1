/*
 * Reads the phone's contacts from the contacts provider into a LiveData list of AfUserInfo holding
 * a name and number, sorted by display name. getContactList reads on first use only and keeps the
 * result; reload reads again. Without READ_CONTACTS the list is empty, not null, so a call made
 * before the grant keeps that empty list until reload.
 */
package com.talriza.chat.me.association.contacts;

import android.Manifest;
import android.app.Application;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.provider.ContactsContract;

import androidx.core.content.ContextCompat;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.lannetro.common.me.bean.AfUserInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The phone's contacts with a number (name and phone), read once READ_CONTACTS is granted.
 */
public class ContactsViewModel extends AndroidViewModel {
    private final MutableLiveData<List<AfUserInfo>> contactList = new MutableLiveData<>();

    public ContactsViewModel(Application application) {
        super(application);
    }

    public LiveData<List<AfUserInfo>> getContactList() {
        if (contactList.getValue() == null) {
            // setValue must run on the main thread, so the provider query runs on that thread too.
            contactList.setValue(readContacts());
        }
        return contactList;
    }

    /** Reads the contacts again, once READ_CONTACTS was granted. */
    public void reload() {
        contactList.setValue(readContacts());
    }

    private List<AfUserInfo> readContacts() {
        List<AfUserInfo> contacts = new ArrayList<>();
        Application app = getApplication();
        if (ContextCompat.checkSelfPermission(app, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
            return contacts;
        }
        // The column order fixes the indexes read below: 0 is the name and 1 is the number.
        String[] columns = {ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER};
        // The phone table has one row per number, so a contact with two numbers appears twice.
        // try-with-resources closes the cursor.
        try (Cursor cursor = app.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                columns, null, null, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME)) {
            // A null cursor is allowed by try-with-resources (there is nothing to close) and
            // leaves the list empty.
            while (cursor != null && cursor.moveToNext()) {
                AfUserInfo contact = new AfUserInfo();
                contact.setName(cursor.getString(0));
                contact.phone = cursor.getString(1);
                contacts.add(contact);
            }
        }
        return contacts;
    }
}
