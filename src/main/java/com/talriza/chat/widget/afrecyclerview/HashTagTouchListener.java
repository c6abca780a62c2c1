/*
 * Watches the touches on the hashtag list without taking them over until a gesture detector
 * recognises a single tap. It then finds the row under the finger and passes the listener that
 * row's adapter item and the adapter's search type; the listener's answer decides whether the list
 * keeps the touch.
 */
package com.talriza.chat.widget.afrecyclerview;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.talriza.chat.module.publish.adapter.HashTagAdapter;

/**
 * Turns a tap on a row of the hashtag list into a click on its tag.
 */
public class HashTagTouchListener<T> implements RecyclerView.OnItemTouchListener {

    public interface OnItemClickListener<T> {
        /**
         * Returning true intercepts the touch stream, so the RecyclerView and its children do not
         * also handle it.
         */
        boolean onItemClick(View view, int position, T data, int dataType);
    }

    private final GestureDetector detector;
    private final HashTagAdapter adapter;
    private final OnItemClickListener<T> listener;

    public HashTagTouchListener(Context context, HashTagAdapter adapter, OnItemClickListener<T> listener) {
        this.adapter = adapter;
        this.listener = listener;
        // Only a single tap is reported; drags, flings and long presses leave the detector
        // returning false.
        this.detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return true;
            }
        });
    }

    @SuppressWarnings("unchecked")
    @Override
    public boolean onInterceptTouchEvent(@NonNull RecyclerView recyclerView, @NonNull MotionEvent event) {
        View child = recyclerView.findChildViewUnder(event.getX(), event.getY());
        // Every event goes through the detector so that it can follow the gesture, but only the
        // event that completes a tap returns true.
        if (child != null && detector.onTouchEvent(event)) {
            int position = recyclerView.getChildAdapterPosition(child);
            // The item is cast unchecked to T, and the adapter's search type goes to the listener
            // as dataType.
            return listener.onItemClick(child, position, (T) adapter.getItem(position), adapter.getSearchType());
        }
        return false;
    }

    @Override
    public void onTouchEvent(@NonNull RecyclerView recyclerView, @NonNull MotionEvent event) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }
}
