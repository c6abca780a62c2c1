/*
 * Applies the search filter's letter rules to plain ASCII text. getAlpha yields the index letter,
 * and getFullSpell reuses it to map non-letter entries to "|" and letter entries to their
 * uppercase form. getInputString uppercases typed input, so entries and queries end up in the same
 * case.
 */
package com.galviza.login.country.bean;

import android.text.TextUtils;

public class DefaultSearch extends SearchFilter {

    private static final long serialVersionUID = 1L;

    // Returns the first character as an uppercase ASCII letter, or '#' if it is not one.
    @Override
    public char getAlpha(String str) {

        if (TextUtils.isEmpty(str)) {
            return '#';
        }

        char c = str.charAt(0);
        if (c >= 65 && c <= 90) {
            return c;
        }

        if (c >= 97 && c <= 122) {
            // Lowercase ASCII sits 32 above uppercase, so 'b' (98) becomes 'B' (66).
            c -= 32;
            return c;
        }

        return '#';
    }

    @Override
    public String getFullSpell(String str) {
        if ('#' == getAlpha(str)) {
            return "|";
        } else {
            return str.toUpperCase();
        }
    }

    @Override
    public String getInputString(String str) {
        return str.toUpperCase();
    }
}
