/*
 * Exposes one MV template's detail to observers through LiveData. loadMvDetail fetches it on an IO
 * thread and posts either the server response or a synthetic failure on the main thread. onCleared
 * drops any call still running, so a cleared model's LiveData is not updated afterwards.
 */
package app.mv.detail.viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.alibaba.android.arouter.launcher.ARouter;
import com.lannetro.create.home.bean.MvModel;
import com.lannetro.create.mv.service.MvApi;
import com.lannetro.net.BaseResponse;
import com.lannetro.net.IRetrofitService;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

/**
 * Loads an MV template's details from the server by its id (a template given only as "mv_id").
 */
public class MvDetailViewModel extends ViewModel {
    /**
     * Holds the latest response, successful or failed; observers that subscribe late get the last
     * value set.
     */
    private final MutableLiveData<BaseResponse<MvModel>> mvDetail = new MutableLiveData<>();
    /**
     * Collects every request started by loadMvDetail so onCleared can drop them all at once.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();

    public LiveData<BaseResponse<MvModel>> getMvDetail() {
        return mvDetail;
    }

    /** A failed call is given as a response with code -1. */
    public void loadMvDetail(String mvId) {
        // The network service is looked up through the router on each call and cast without a
        // check, so the "/create/mv/service" route must resolve to an IRetrofitService.
        IRetrofitService service = (IRetrofitService) ARouter.getInstance().build("/create/mv/service").navigation();
        disposables.add(service.create(MvApi.class).getMvDetail(mvId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(mvDetail::setValue, error -> {
                    // Errors become an empty response whose only field set is the code, so
                    // observers handle success and failure through the same LiveData.
                    BaseResponse<MvModel> failed = new BaseResponse<>();
                    failed.setCode(-1);
                    mvDetail.setValue(failed);
                }));
    }

    @Override
    protected void onCleared() {
        // clear() disposes the pending requests and leaves the container usable; after this no
        // result reaches mvDetail.
        disposables.clear();
    }
}
