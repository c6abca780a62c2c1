/*
 * Room's implementation of VideoLikeDao: it keeps the database it was built with and needs no type
 * converters.
 */
package com.talriza.chat.room.video;

import androidx.room.RoomDatabase;

import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class VideoLikeDao_Impl implements VideoLikeDao {
  private final RoomDatabase __db;

  public VideoLikeDao_Impl(RoomDatabase __db) {
    this.__db = __db;
  }

  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
