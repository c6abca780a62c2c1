/*
 * A ViewPager that mirrors page indices under a right-to-left locale, so callers keep logical
 * positions while pages run in reverse. The adapter is wrapped in RtlPagerAdapter, which maps each
 * position to count-1-i. Listeners are wrapped in RtlPageChangeListener, which maps callback
 * positions back. setCurrentItem and getCurrentItem pass through mirrorIndex. A DataSetObserver on
 * the wrapper resyncs the current item when the page count changes, and suppressCallbacks mutes
 * the wrapped listeners during those internal moves. SavedState records the logical position and
 * the direction so that a restore under the other direction can reapply the position.
 */
package com.talriza.chat.camera.recorder.widget.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.ArrayMap;
import android.util.AttributeSet;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.Map;

public class RTLViewPager extends ViewPager {
    /**
     * Non-null only while registered on an RtlPagerAdapter; it is cleared on detach and when the
     * adapter is replaced.
     */
    private DataSetObserver adapterObserver;
    /**
     * True only for the duration of setCurrentItemWithoutNotification. Only wrapped listeners
     * check it; listeners added while the direction was left-to-right are not muted.
     */
    private boolean suppressCallbacks;
    /**
     * Maps each caller listener to its wrapper, so removeOnPageChangeListener can find the object
     * that was actually registered.
     */
    private final Map<ViewPager.OnPageChangeListener, RtlPageChangeListener> pageListenerMap = new ArrayMap(1);

    public RTLViewPager(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    protected boolean isRtl() {
        // 1 is the right-to-left layout direction
        return androidx.core.text.TextUtilsCompat.getLayoutDirectionFromLocale(getContext().getResources().getConfiguration().locale) == 1;
    }

    @Override // androidx.viewpager.widget.ViewPager
    public void setCurrentItem(int i) {
        super.setCurrentItem(mirrorIndex(i));
    }

    @Override // androidx.viewpager.widget.ViewPager
    public void setCurrentItem(int i, boolean z) {
        super.setCurrentItem(mirrorIndex(i), z);
    }

    /**
     * Mirrors against the caller's adapter count, so with 5 pages index 1 becomes 3. Applying it
     * twice returns the original index, which is why setCurrentItem(1) followed by
     * getCurrentItem() yields 1 again. Negative indices pass through, and with no adapter the
     * result is 0.
     */
    private int mirrorIndex(int i) {
        if (i < 0 || !isRtl()) {
            return i;
        }
        if (getAdapter() == null) {
            return 0;
        }
        return (getAdapter().getCount() - i) - 1;
    }

    /**
     * The flag is cleared right after the call, so it covers only callbacks fired synchronously
     * inside setCurrentItem. The index given here is logical and is mirrored by the overridden
     * setCurrentItem.
     */
    private void setCurrentItemWithoutNotification(int i) {
        this.suppressCallbacks = true;
        setCurrentItem(i, false);
        this.suppressCallbacks = false;
    }

    @Override // androidx.viewpager.widget.ViewPager
    public int getCurrentItem() {
        return mirrorIndex(super.getCurrentItem());
    }

    @Override // androidx.viewpager.widget.ViewPager
    public void addOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        // In left-to-right mode the listener is registered directly and is not stored in the map.
        if (isRtl()) {
            RtlPageChangeListener rtlPageChangeListener = new RtlPageChangeListener(listener);
            this.pageListenerMap.put(listener, rtlPageChangeListener);
            listener = rtlPageChangeListener;
        }
        super.addOnPageChangeListener(listener);
    }

    @Override // androidx.viewpager.widget.ViewPager
    public void removeOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        // In right-to-left mode the map lookup both returns the wrapper to unregister and drops
        // its entry.
        super.removeOnPageChangeListener(isRtl() ? this.pageListenerMap.remove(listener) : listener);
    }

    @Override // androidx.viewpager.widget.ViewPager
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Re-registers the observer that was dropped on detach. attachAdapterObserver also resyncs
        // the current item in case the count changed meanwhile.
        attachAdapterObserver(super.getAdapter());
    }

    @Override // androidx.viewpager.widget.ViewPager
    protected void onDetachedFromWindow() {
        detachAdapterObserver();
        super.onDetachedFromWindow();
    }

    @Override // androidx.viewpager.widget.ViewPager, android.view.View
    public Parcelable onSaveInstanceState() {
        return new SavedState(super.onSaveInstanceState(), getCurrentItem(), isRtl());
    }

    @Override // androidx.viewpager.widget.ViewPager, android.view.View
    public void onRestoreInstanceState(Parcelable parcelable) {
        SavedState savedState = (SavedState) parcelable;
        super.onRestoreInstanceState(savedState.superState);
        // The superclass already restored the raw index, which is correct when the direction is
        // unchanged. After a direction change the logical position is reapplied. For example,
        // logical 1 of 5 saved in left-to-right and restored in right-to-left becomes raw 3.
        if (savedState.isRtl != isRtl()) {
            setCurrentItem(savedState.position, false);
        }
    }

    @Override // androidx.viewpager.widget.ViewPager
    public void setAdapter(PagerAdapter adapter) {
        // The observer is detached from the old wrapper first, which also clears the field so the
        // new wrapper can be attached.
        detachAdapterObserver();
        boolean z = adapter != null && isRtl();
        if (z) {
            RtlPagerAdapter rtlPagerAdapter = new RtlPagerAdapter(adapter);
            attachAdapterObserver(rtlPagerAdapter);
            adapter = rtlPagerAdapter;
        }
        super.setAdapter(adapter);
        if (z) {
            // Shows logical page 0, which is the last raw page, without firing wrapped listener
            // callbacks.
            setCurrentItemWithoutNotification(0);
        }
    }

    @Override // androidx.viewpager.widget.ViewPager
    public PagerAdapter getAdapter() {
        PagerAdapter adapter = super.getAdapter();
        // Callers always get back the adapter they set. Internal code that needs the wrapper uses
        // super.getAdapter().
        return adapter instanceof RtlPagerAdapter ? ((RtlPagerAdapter) adapter).getDelegate() : adapter;
    }

    private void attachAdapterObserver(PagerAdapter adapter) {
        // The null check keeps at most one observer registered at a time.
        if ((adapter instanceof RtlPagerAdapter) && this.adapterObserver == null) {
            this.adapterObserver = new RtlDataSetObserver((RtlPagerAdapter) adapter);
            adapter.registerDataSetObserver(this.adapterObserver);
            ((RtlPagerAdapter) adapter).syncCurrentItem();
        }
    }

    private void detachAdapterObserver() {
        PagerAdapter adapter = super.getAdapter();
        if ((adapter instanceof RtlPagerAdapter) && this.adapterObserver != null) {
            adapter.unregisterDataSetObserver(this.adapterObserver);
            this.adapterObserver = null;
        }
    }

    private class RtlPageChangeListener implements ViewPager.OnPageChangeListener {
        private final ViewPager.OnPageChangeListener delegate;
        private int lastPosition;

        private RtlPageChangeListener(ViewPager.OnPageChangeListener delegate) {
            this.delegate = delegate;
            this.lastPosition = -1;
        }

        @Override // androidx.viewpager.widget.ViewPager.OnPageChangeListener
        public void onPageScrollStateChanged(int i) {
            if (RTLViewPager.this.suppressCallbacks) {
                return;
            }
            this.delegate.onPageScrollStateChanged(i);
        }

        @Override // androidx.viewpager.widget.ViewPager.OnPageChangeListener
        public void onPageScrolled(int i, float f, int i2) {
            if (RTLViewPager.this.suppressCallbacks) {
                return;
            }
            // While a scroll is in progress (non-zero offset or pixels), raw page i is the left
            // page of the visible pair, so the mirrored page is mirror(i+1) and the offset is
            // flipped. With 5 pages, i=2 and f=0.25 report page 1 with offset 0.75. At rest, i=2
            // reports page 2. Pixel offsets pass through unchanged.
            if (f != 0.0f || i2 != 0) {
                this.lastPosition = mirrorPosition(i + 1);
            } else {
                this.lastPosition = mirrorPosition(i);
            }
            this.delegate.onPageScrolled(this.lastPosition, f > 0.0f ? 1.0f - f : f, i2);
        }

        @Override // androidx.viewpager.widget.ViewPager.OnPageChangeListener
        public void onPageSelected(int i) {
            if (RTLViewPager.this.suppressCallbacks) {
                return;
            }
            this.delegate.onPageSelected(mirrorPosition(i));
        }

        /**
         * Uses the caller's adapter count; with no adapter the position passes through unchanged.
         */
        private int mirrorPosition(int i) {
            PagerAdapter adapter = RTLViewPager.this.getAdapter();
            return adapter != null ? (adapter.getCount() - i) - 1 : i;
        }
    }

    private class RtlPagerAdapter extends DelegatingPagerAdapter {
        /**
         * The count seen at construction or at the last sync, compared against the current count
         * on each data change.
         */
        private int lastCount;

        public RtlPagerAdapter(PagerAdapter adapter) {
            super(adapter);
            this.lastCount = adapter.getCount();
        }

        /**
         * When the count changes, moves to logical lastCount-1, mirrored against the new count,
         * and then records the new count. Going from 3 to 5 pages passes 2, which becomes raw
         * 5-2-1=2. When the counts match, as on the first attach, nothing moves.
         */
        private void syncCurrentItem() {
            int count = getCount();
            int i = this.lastCount;
            if (count != i) {
                RTLViewPager.this.setCurrentItemWithoutNotification(Math.max(0, i - 1));
                this.lastCount = count;
            }
        }

        @Override
        public Object instantiateItem(ViewGroup viewGroup, int i) {
            return super.instantiateItem(viewGroup, mirrorPosition(i));
        }

        @Override
        public void setPrimaryItem(ViewGroup viewGroup, int i, Object obj) {
            // mirrored against the count last seen, not the current one
            super.setPrimaryItem(viewGroup, this.lastCount - i - 1, obj);
        }

        /**
         * Negative results are PagerAdapter's POSITION_UNCHANGED and POSITION_NONE flags rather
         * than positions, so they are returned unmirrored.
         */
        @Override
        public int getItemPosition(Object obj) {
            int position = super.getItemPosition(obj);
            return position >= 0 ? mirrorPosition(position) : position;
        }

        @Override
        public float getPageWidth(int i) {
            return super.getPageWidth(mirrorPosition(i));
        }

        @Override
        public CharSequence getPageTitle(int i) {
            return super.getPageTitle(mirrorPosition(i));
        }

        @Override
        public void destroyItem(ViewGroup viewGroup, int i, Object obj) {
            super.destroyItem(viewGroup, mirrorPosition(i), obj);
        }

        /**
         * Uses the current count, unlike setPrimaryItem.
         */
        private int mirrorPosition(int i) {
            return (getCount() - i) - 1;
        }
    }

    private static class RtlDataSetObserver extends DataSetObserver {
        private final RtlPagerAdapter adapter;

        private RtlDataSetObserver(RtlPagerAdapter rtlPagerAdapter) {
            this.adapter = rtlPagerAdapter;
        }

        @Override // android.database.DataSetObserver
        public void onChanged() {
            super.onChanged();
            this.adapter.syncCurrentItem();
        }
    }

    /**
     * Holds the superclass state, the logical position and the direction at save time.
     * writeToParcel and the Parcel constructor must keep the same order: superState, position,
     * then one byte for isRtl.
     */
    public static class SavedState implements Parcelable {
        public static final Parcelable.ClassLoaderCreator<SavedState> CREATOR = new Parcelable.ClassLoaderCreator<SavedState>() {
            @Override // android.os.Parcelable.Creator
            public SavedState[] newArray(int i) {
                return new SavedState[i];
            }

            @Override // android.os.Parcelable.ClassLoaderCreator
            public SavedState createFromParcel(Parcel parcel, ClassLoader classLoader) {
                return new SavedState(parcel, classLoader);
            }

            @Override // android.os.Parcelable.Creator
            public SavedState createFromParcel(Parcel parcel) {
                return new SavedState(parcel, null);
            }
        };
        boolean isRtl;
        int position;
        Parcelable superState;

        public SavedState(Parcelable parcelable, int i, boolean z) {
            this.superState = parcelable;
            this.position = i;
            this.isRtl = z;
        }

        @Override // android.os.Parcelable
        public int describeContents() {
            return 0;
        }

        @Override // android.os.Parcelable
        public void writeToParcel(Parcel parcel, int i) {
            parcel.writeParcelable(this.superState, i);
            parcel.writeInt(this.position);
            parcel.writeByte(this.isRtl ? (byte) 1 : (byte) 0);
        }

        SavedState(Parcel parcel, ClassLoader classLoader) {
            // When the creator is called without a class loader, the loader of this class is used
            // to read the superclass state.
            this.superState = parcel.readParcelable(classLoader == null ? getClass().getClassLoader() : classLoader);
            this.position = parcel.readInt();
            this.isRtl = parcel.readByte() != 0;
        }
    }
}
