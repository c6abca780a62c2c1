package com.lannetro.downloadstatus.simple.download.protocol;

import androidx.annotation.Keep;

import com.alibaba.android.arouter.facade.template.IProvider;
import com.lannetro.downloadstatus.simple.bean.ImageSelectInfo;
import com.lannetro.downloadstatus.simple.bean.ins.FullDetailModel;
import com.lannetro.downloadstatus.simple.bean.ins.StoryModel;
import com.lannetro.downloadstatus.simple.dao.FriendEntity;
import com.lannetro.downloadstatus.simple.dao.StatusHistory;

import e.g.b.o_2;

import i.a.h_2;

import java.util.List;

/**
 * Kept through code shrinking because it is resolved by interface type at runtime. The one
 * implementation must provide all of these loading, download and login methods.
 */
@Keep
public interface IStatusInsService extends IProvider {

    h_2<List<FriendEntity>> loadIns5FriendsWithStatus();

    h_2<o_2> callResult(String key, String url);

    boolean hasLogin();

    h_2<StoryModel> loadFriends(String id);

    h_2<List<ImageSelectInfo>> loadFriendFullDetail(String userName, String userId);

    h_2<FullDetailModel> loadFriendFullDetailModel(String userName, String userId);

    h_2<List<Long>> downloadSelectedFiles(List<? extends ImageSelectInfo> files);

    String loadCookies();

    h_2<List<ImageSelectInfo>> loadMultipleFilesDetail(List<? extends StatusHistory> histories);
}
