package com.lannetro.downloadstatus.simple.download.protocol;

import androidx.annotation.Keep;

import com.alibaba.android.arouter.facade.template.IProvider;
import com.lannetro.downloadstatus.simple.bean.ImageSelectInfo;

import i.a.c0.a_2;
import i.a.h_2;
import i.a.o_2;
import i.a.r;

import java.util.List;

/**
 * Kept through code shrinking for lookup by type. scanDirs is overloaded, so any new variant needs
 * a distinct parameter list.
 */
@Keep
public interface IStatusWhatsAppService extends IProvider {

    o_2<List<Long>> copyFiles(List<? extends ImageSelectInfo> imageSelectInfos);

    void clear();

    h_2<ImageSelectInfo> scanDirs();

    void scanDirs(r<List<ImageSelectInfo>> observer);

    h_2<Integer> scanFileCountObservable();

    a_2<Integer> newWhatsAppStatusCountBehaviorSubject();

    int fetchFileCount();
}
