/*
 * Declares an ARouter provider that stores integer A/B test values by string key and reads them
 * back with a caller-supplied default.
 */
package com.lannetro.common.main.service;

import com.alibaba.android.arouter.facade.template.IProvider;

public interface IAbTestService extends IProvider {
    /**
     * Interface fields are implicitly static final, so this constant points at the one eagerly
     * built Singleton.
     */
    Singleton instance =  Singleton.instance;
    void setAbTestValue(String string, int value);
    int getAbTestValue(String string, int defaultValue);


    final class Singleton {

        final static Singleton instance = new Singleton();

        private Singleton() {

        }

    }
}
