package com.talriza.chat.common.ui;

/**
 * The name the country picker extends; the same base as {@link BaseActivity}.
 */
public class BaseCommonActivity extends BaseActivity {
}
