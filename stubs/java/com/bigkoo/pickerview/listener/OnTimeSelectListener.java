// Stand-in for Android-PickerView (com.contrarywind, not served by Maven Central): the date chosen.
package com.bigkoo.pickerview.listener;

import android.view.View;

import java.util.Date;

public interface OnTimeSelectListener {
    void onTimeSelect(Date date, View view);
}
