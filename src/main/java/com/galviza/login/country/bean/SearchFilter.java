/*
 * Abstract contract for turning a string into an index letter, a full spelling and a normalized
 * input; DefaultSearch fills it in for ASCII.
 */
package com.galviza.login.country.bean;

import java.io.Serializable;

public abstract class SearchFilter implements Serializable {

    private static final long serialVersionUID = 1L;

    public abstract char getAlpha(String str);

    public abstract String getFullSpell(String str);

    public abstract String getInputString(String str);

}
