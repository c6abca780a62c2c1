/*
 * Service contract, found through ARouter as an IProvider, for per-type usage bookkeeping. It
 * reads and records used, opened, shown and clicked events keyed by an int type, and it reads and
 * deletes StatusDoudi entries. It also loads FriendEntity lists through an Observable. @Keep stops
 * code shrinking from removing or renaming the interface, so ARouter can still resolve it by type.
 */
package com.lannetro.downloadstatus.simple.download;

import androidx.annotation.Keep;

import com.alibaba.android.arouter.facade.template.IProvider;
import com.lannetro.downloadstatus.simple.dao.FriendEntity;
import com.lannetro.downloadstatus.simple.dao.StatusDoudi;
import com.lannetro.downloadstatus.simple.dao.StatusOpened;
import com.lannetro.downloadstatus.simple.dao.StatusUsed;

import io.reactivex.Observable;

import java.util.List;

@Keep
public interface IStatusService extends IProvider {

    StatusDoudi getDoudiNotifyByType(int type);

    List<StatusDoudi> getDoudiNotifyListByOrder();

    StatusDoudi getDoudiNotifyByOrder(int type);

    void deleteDoudi(int id);

    StatusUsed getUsedByOrder(int type);

    boolean hasUsed(int type);

    int getFakeAvatarId();

    Observable<List<FriendEntity>> loadFake5FriendsWithStatus();

    void recordUsed(int type);

    List<StatusUsed> getUsedListByOrder();

    List<Integer> getUsedList();

    StatusOpened getOpenedByOrder(int type);

    boolean hasOpened(int type);

    void recordOpened(int type);

    void recordDoudiClicked(int type);

    void recordDoudiShown(int type);

    boolean hasLoginIns();
}
