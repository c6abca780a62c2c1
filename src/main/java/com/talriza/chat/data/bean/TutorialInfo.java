package com.talriza.chat.data.bean;

import androidx.annotation.Keep;

import java.io.Serializable;

/**
 * One tutorial entry of the official news list (read from JSON; no field is used yet).
 */
@Keep
public class TutorialInfo implements Serializable {
}
