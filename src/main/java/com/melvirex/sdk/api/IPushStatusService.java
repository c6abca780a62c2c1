package com.melvirex.sdk.api;

import androidx.annotation.Keep;

import com.alibaba.android.arouter.facade.template.IProvider;
import com.lannetro.downloadstatus.simple.dao.FriendEntity;

import io.reactivex.Observable;

import java.util.List;

/**
 * Methods ending in Remote return Observable values. Their Local counterparts return counts directly.
 */
@Keep
public interface IPushStatusService extends IProvider {

    Observable<List<FriendEntity>> loadRandom5FriendsWithStatus();

    Observable<Integer> loadMvTemplateRemote();

    int getMvTemplateCountLocal();

    Observable<Integer> scanWhatsappDirsRemote();

    int getWhatsappScannedCountLocal();
}
