package com.talriza.chat.common.base;

import com.talriza.chat.common.ui.BaseActivity;

/**
 * The name the player, image and publish screens extend; the same base as {@link BaseActivity}.
 */
public class BaseActivity2 extends BaseActivity {
}
