/*
 * A serializable calendar day (year, 1-based month, day) plus a millisecond timestamp, with
 * helpers for day differences and for yesterday's date. Equality and hashing use only year, month
 * and day, so two entities on the same day with different times match as map keys.
 */
package com.talriza.chat.base.score.internal;

import android.text.format.DateUtils;

import androidx.annotation.Keep;

import java.io.Serializable;
import java.util.Calendar;

@Keep
public class DateEntity implements Serializable {
    private int mYear;
    private int mMonth;
    private int mDay;
    private long mTime;

    /**
     * Month is stored 1-based (January = 1) by adding one to Calendar.MONTH, and each field reads
     * its own fresh Calendar instance.
     */
    public DateEntity() {
        mYear = Calendar.getInstance().get(Calendar.YEAR);
        mMonth = Calendar.getInstance().get(Calendar.MONTH) + 1;
        mDay = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
        mTime = Calendar.getInstance().getTimeInMillis();
    }

    public DateEntity(int year, int month, int day, long time) {
        this.mYear = year;
        this.mMonth = month;
        this.mDay = day;
        this.mTime = time;
    }

    public static int getDifferentDays(DateEntity date1, DateEntity date2) {
        // Whole days between the two timestamps, truncated toward zero before taking the absolute
        // value: timestamps 36 hours apart give 1.
        return Math.abs((int) ((date2.getTime() - date1.getTime()) / DateUtils.DAY_IN_MILLIS));
    }

    public static int getDifferentDays(long time1, long time2) {
        return Math.abs((int) ((time1 - time2) / DateUtils.DAY_IN_MILLIS));
    }

    public static DateEntity getYesterday() {
        Calendar now = Calendar.getInstance();
        now.add(Calendar.DATE, -1);

        int year = now.get(Calendar.YEAR);
        int month = now.get(Calendar.MONTH) + 1;
        int day = now.get(Calendar.DAY_OF_MONTH);
        long time = now.getTimeInMillis();

        return new DateEntity(year, month, day, time);
    }

    private long getSimpleTime(){
        // Collapses the date to one number for hashing, treating every month as 30 days:
        // 2024-03-05 gives 2024*360 + 90 + 5 = 728735.
        return mYear * 30 * 12 + mMonth * 30 + mDay;
    }

    @Override
    public boolean equals(Object obj) {
        if(obj instanceof DateEntity){
            DateEntity time = (DateEntity) obj;
            return time.mYear == mYear && time.mMonth == mMonth && time.mDay == mDay;
        }
        return super.equals(obj);
    }

    public int getDay() {
        return mDay;
    }

    public int getMonth() {
        return mMonth;
    }

    public long getTime() {
        return mTime;
    }

    public int getYear() {
        return mYear;
    }

    @Override
    public int hashCode() {
        long x = getSimpleTime();
        return (int) x ^ (int) (x >> 32);
    }

    public void setDay(int day) {
        mDay = day;
    }

    public void setMonth(int month) {
        mMonth = month;
    }

    public void setTime(long time) {
        mTime = time;
    }

    public void setYear(int year) {
        mYear = year;
    }
}
