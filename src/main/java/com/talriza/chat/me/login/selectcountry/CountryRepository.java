/*
 * Reads the country table from a raw resource once and keeps it, sorted by name and unmodifiable,
 * in a static field that every lookup shares. load is synchronized, so concurrent first calls
 * parse the file only once, and the three finders each walk that list in name order. findByPhone
 * resolves a full number to its country by the longest matching dial code.
 */
package com.talriza.chat.me.login.selectcountry;

import android.content.Context;
import android.text.TextUtils;

import com.lannetro.lite.R;
import com.talriza.chat.me.login.selectcountry.bean.CountryInfo;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * The country table of the picker (res/raw/countries.txt, "ISO,dial code,name" per line), sorted by
 * name.
 */
public final class CountryRepository {
    private static List<CountryInfo> countries;

    private CountryRepository() {
    }

    public static synchronized List<CountryInfo> load(Context context) {
        if (countries == null) {
            List<CountryInfo> list = new ArrayList<>();
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                    context.getResources().openRawResource(R.raw.countries), StandardCharsets.UTF_8))) {
                String line;
                while ((line = reader.readLine()) != null) {
                    // The limit of 3 leaves any further commas inside the name; lines with fewer
                    // than three fields are skipped.
                    String[] parts = line.split(",", 3);
                    if (parts.length == 3) {
                        list.add(new CountryInfo(parts[2].trim(), parts[1].trim(), parts[0].trim()));
                    }
                }
            } catch (IOException | RuntimeException e) {
                // A read or parse failure returns an empty list without caching it, so the next
                // call tries the file again.
                return Collections.emptyList();
            }
            Collections.sort(list, (a, b) -> a.getName().compareToIgnoreCase(b.getName()));
            countries = Collections.unmodifiableList(list);
        }
        return countries;
    }

    /** The country of the device's locale, or null when the table has none for it. */
    public static CountryInfo findByLocale(Context context) {
        String iso = Locale.getDefault().getCountry();
        for (CountryInfo country : load(context)) {
            if (country.getIso().equalsIgnoreCase(iso)) {
                return country;
            }
        }
        return null;
    }

    /** The first country with this dial code (digits, no "+"), or null. */
    public static CountryInfo findByCode(Context context, String code) {
        // Exact match, so a code with a "+" or spaces never matches; when codes are shared, the
        // first hit in name order wins.
        for (CountryInfo country : load(context)) {
            if (country.getCode().equals(code)) {
                return country;
            }
        }
        return null;
    }

    /** The country whose dial code starts the number ("+2348012345678"), longest code first. */
    public static CountryInfo findByPhone(Context context, String e164) {
        if (TextUtils.isEmpty(e164)) {
            return null;
        }
        String digits = e164.startsWith("+") ? e164.substring(1) : e164;
        CountryInfo best = null;
        for (CountryInfo country : load(context)) {
            // Only a strictly longer code replaces best, so among equal lengths the first in name
            // order stays. For "+18095551234" with codes 1 and 1809 in the table, both are
            // prefixes and 1809 is returned.
            if (digits.startsWith(country.getCode())
                    && (best == null || country.getCode().length() > best.getCode().length())) {
                best = country;
            }
        }
        return best;
    }
}
