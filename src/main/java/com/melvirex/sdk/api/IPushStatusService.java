package com.melvirex.sdk.api;

import androidx.annotation.Keep;

import com.alibaba.android.arouter.facade.template.IProvider;
import com.lannetro.downloadstatus.simple.dao.FriendEntity;

import i.a.h_2;

import java.util.List;

/**
 * Methods ending in Remote return h_2 values. Their Local counterparts return counts directly.
 */
@Keep
public interface IPushStatusService extends IProvider {

    h_2<List<FriendEntity>> loadRandom5FriendsWithStatus();

    h_2<Integer> loadMvTemplateRemote();

    int getMvTemplateCountLocal();

    h_2<Integer> scanWhatsappDirsRemote();

    int getWhatsappScannedCountLocal();
}
