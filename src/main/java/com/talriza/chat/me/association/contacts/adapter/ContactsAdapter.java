/*
 * Binds contacts to rows of name and phone in a RecyclerView. The adapter keeps its own copy of
 * the list: updateData clears it, copies the given items (null gives no rows) and redraws every
 * row, so later changes to the caller's list appear only after the next updateData.
 */
package com.talriza.chat.me.association.contacts.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lannetro.common.me.bean.AfUserInfo;
import com.lannetro.lite.R;
import com.talriza.chat.me.association.contacts.ContactsViewModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the contacts screen: name and phone.
 */
public class ContactsAdapter extends RecyclerView.Adapter<ContactsAdapter.Holder> {
    private final LayoutInflater inflater;
    private final List<AfUserInfo> contacts = new ArrayList<>();

    public ContactsAdapter(Context context, ContactsViewModel viewModel, List<AfUserInfo> contacts) {
        this.inflater = LayoutInflater.from(context);
        updateData(contacts);
    }

    public void updateData(List<AfUserInfo> list) {
        contacts.clear();
        if (list != null) {
            contacts.addAll(list);
        }
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself, while parent still
        // supplies the layout params.
        return new Holder(inflater.inflate(R.layout.me_association_item_contact, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        // position comes from getItemCount's range, so it always indexes the internal copy.
        AfUserInfo contact = contacts.get(position);
        holder.name.setText(contact.getName());
        holder.phone.setText(contact.phone);
    }

    @Override
    public int getItemCount() {
        return contacts.size();
    }

    /**
     * Looks up both text views once per row view, so binding only sets text.
     */
    static class Holder extends RecyclerView.ViewHolder {
        final TextView name;
        final TextView phone;

        Holder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.tv_name);
            phone = itemView.findViewById(R.id.tv_phone);
        }
    }
}
