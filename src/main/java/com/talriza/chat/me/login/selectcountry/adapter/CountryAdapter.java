/*
 * Binds the picker's country list to rows and sends a tapped row's country to
 * SelectCountryViewModel.selectCountry. The letter header depends on the row before, so countries
 * with the same index letter must sit together, as they do in the name-sorted table. setList swaps
 * the whole list and redraws every row.
 */
package com.talriza.chat.me.login.selectcountry.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lannetro.lite.R;
import com.talriza.chat.me.login.selectcountry.SelectCountryViewModel;
import com.talriza.chat.me.login.selectcountry.bean.CountryInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the country picker: the index letter over the first country of each letter, the name
 * and the dial code. A tap chooses the country.
 */
public class CountryAdapter extends RecyclerView.Adapter<CountryAdapter.Holder> {
    private final LayoutInflater inflater;
    private final SelectCountryViewModel viewModel;
    private List<CountryInfo> list;

    public CountryAdapter(Context context, SelectCountryViewModel viewModel, List<CountryInfo> list) {
        this.inflater = LayoutInflater.from(context);
        this.viewModel = viewModel;
        // A null list becomes empty, so getItemCount and binding never see null.
        this.list = list == null ? new ArrayList<>() : list;
    }

    public void setList(List<CountryInfo> list) {
        this.list = list == null ? new ArrayList<>() : list;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(inflater.inflate(R.layout.me_login_item_country, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        CountryInfo country = list.get(position);
        String letter = country.getIndexLetter();
        // A header shows where the letter changes: rows Albania, Algeria and Bahamas get headers
        // on rows 0 and 2 only.
        boolean first = position == 0 || !list.get(position - 1).getIndexLetter().equals(letter);
        // Visibility is set both ways because recycled holders keep the state of the row they
        // showed before.
        holder.letter.setVisibility(first ? View.VISIBLE : View.GONE);
        holder.letter.setText(letter);
        holder.name.setText(country.getName());
        holder.code.setText(country.getDialCode());
        // The listener is replaced on each bind so it captures this row's country, not the country
        // a recycled holder showed before.
        holder.itemView.setOnClickListener(v -> viewModel.selectCountry(country));
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView letter;
        final TextView name;
        final TextView code;

        Holder(View itemView) {
            super(itemView);
            letter = itemView.findViewById(R.id.tv_letter);
            name = itemView.findViewById(R.id.tv_country_name);
            code = itemView.findViewById(R.id.tv_country_code);
        }
    }
}
