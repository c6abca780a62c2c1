/*
 * ARouter provider contract for scanning directories into ImageSelectInfo items and copying
 * selected ones, with the copy emitting a Long list as a Single. scanDirs streams items one by one
 * or delivers the whole list to a SingleObserver. File counts come as an Observable, a replaying
 * BehaviorSubject or a plain int.
 */
package com.lannetro.downloadstatus.simple.download.protocol;

import androidx.annotation.Keep;

import com.alibaba.android.arouter.facade.template.IProvider;
import com.lannetro.downloadstatus.simple.bean.ImageSelectInfo;

import io.reactivex.subjects.BehaviorSubject;
import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.SingleObserver;

import java.util.List;

@Keep
public interface IStatusWhatsAppService extends IProvider {

    Single<List<Long>> copyFiles(List<? extends ImageSelectInfo> imageSelectInfos);

    void clear();

    Observable<ImageSelectInfo> scanDirs();

    void scanDirs(SingleObserver<List<ImageSelectInfo>> observer);

    Observable<Integer> scanFileCountObservable();

    BehaviorSubject<Integer> newWhatsAppStatusCountBehaviorSubject();

    int fetchFileCount();
}
