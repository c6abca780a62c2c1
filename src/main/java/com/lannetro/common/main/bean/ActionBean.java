/*
 * Pairs an integer action code with a name in a mutable bean that @Keep protects from code
 * shrinking.
 */
package com.lannetro.common.main.bean;

import androidx.annotation.Keep;

@Keep
public final class ActionBean {

    private int action;

    private String name;

    public final int getAction() {
        return this.action;
    }

    public final String getName() {
        return this.name;
    }

    public final void setAction(int action) {
        this.action = action;
    }

    public final void setName(String name) {
        this.name = name;
    }
}
