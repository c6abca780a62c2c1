/*
 * Keeps a single process-wide RecommendAppDatabase. Companion.getInstance lazily creates the one
 * helper, and room(context) builds the database on first use and returns the same instance on
 * later calls. The database file is named database-recommend, allows queries on the main thread
 * and has RecommendRoomCallback registered.
 */
package com.galviza.recommend.preloading.dao;

import android.content.Context;

import androidx.room.Room;

import kotlin.Unit;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class RecommendRoomHelper {
    private static RecommendRoomHelper mInstance;
    private static final Object LOCK = new Object();
    public static final Companion Companion = new Companion(null);
    /**
     * volatile, so a database assigned inside the synchronized init is visible to the
     * unsynchronized null check in room.
     */
    private volatile RecommendAppDatabase dbRoom;

    private RecommendRoomHelper() {
    }

    public /* synthetic */ RecommendRoomHelper(DefaultConstructorMarker defaultConstructorMarker) {
        this();
    }

    /**
     * The null check runs under the lock, so concurrent first calls build the database only once;
     * later calls do nothing, even with a different context.
     */
    public final synchronized void init(Context context) {
        if (this.dbRoom == null) {
            Intrinsics.checkNotNull(context);
            this.dbRoom = Room.databaseBuilder(context, RecommendAppDatabase.class, "database-recommend").allowMainThreadQueries().addCallback(new RecommendRoomCallback()).build();
        }
    }

    public final RecommendAppDatabase room(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        if (this.dbRoom == null) {
            // Passes the application context so the database does not hold a short-lived context
            // such as an Activity.
            init(context.getApplicationContext());
        }
        RecommendAppDatabase recommendAppDatabase = this.dbRoom;
        Intrinsics.checkNotNull(recommendAppDatabase);
        return recommendAppDatabase;
    }

    public static final class Companion {
        private Companion() {
        }

        public /* synthetic */ Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        public static RecommendRoomHelper getInstance() {
            // Double-checked locking on LOCK: the outer check avoids locking once the helper
            // exists, and the inner check stops two racing threads from each creating one.
            if (RecommendRoomHelper.mInstance == null) {
                synchronized (RecommendRoomHelper.LOCK) {
                    if (RecommendRoomHelper.mInstance == null) {
                        Companion companion = RecommendRoomHelper.Companion;
                        RecommendRoomHelper.mInstance = new RecommendRoomHelper(null);
                    }
                    Unit unit = Unit.INSTANCE;
                }
            }
            RecommendRoomHelper recommendRoomHelper = RecommendRoomHelper.mInstance;
            Intrinsics.checkNotNull(recommendRoomHelper);
            return recommendRoomHelper;
        }
    }
}
