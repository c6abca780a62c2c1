/*
 * Declares an ARouter provider for native libraries fetched at run time: checking installation,
 * querying pages of library descriptions as an Observable of Retrofit responses, loading or
 * unloading a library by name, and fetching a list with a callback that reports a code and
 * message.
 */
package com.lannetro.dynamicso.service;

import android.content.Context;

import com.alibaba.android.arouter.facade.template.IProvider;
import com.lannetro.common.dynamicso.bean.DynamicSoBean;
import com.lannetro.net.BaseResponse;

import io.reactivex.Observable;

import java.util.List;

import retrofit2.Response;

public interface IDynamicSoService extends IProvider {
    Holder Companion = Holder.INSTANCE;

    boolean isInstalled(Context context);

    Observable<Response<BaseResponse<List<DynamicSoBean>>>> querySoPage(int page, int pageSize);

    void unload(String name);

    /**
     * Holds no state; Companion refers to its single instance, created in the static block.
     */
    final class Holder {
        static final Holder INSTANCE;

        private Holder() {
        }

        static {
            Holder holder;
            holder = new Holder();
            INSTANCE = holder;
        }
    }

    void loadSo(Context context, String name);

    void fetchSoList(List<DynamicSoBean> list, ResultCallback resultCallback);

    interface ResultCallback {
        void onResult(int code, String message);
    }
}
