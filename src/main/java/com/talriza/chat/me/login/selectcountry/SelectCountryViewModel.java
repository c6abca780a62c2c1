/*
 * Builds the picker's data once, in the constructor, from the shared country table: the list
 * itself and its distinct index letters. The list keeps the table's name order. selectLetter turns
 * a letter into the list position that scrollPosition reports, and selectCountry wraps a tapped
 * country in an ApiResult for selectResult.
 */
package com.talriza.chat.me.login.selectcountry;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.talriza.chat.me.login.common.bean.ApiResult;
import com.talriza.chat.me.login.selectcountry.bean.CountryInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The country list of the picker, its A-Z index and the choice made.
 */
public class SelectCountryViewModel extends AndroidViewModel {
    private final MutableLiveData<List<CountryInfo>> countryList = new MutableLiveData<>();
    private final MutableLiveData<List<String>> indexList = new MutableLiveData<>();
    private final MutableLiveData<ApiResult<CountryInfo>> selectResult = new MutableLiveData<>();
    private final MutableLiveData<Integer> scrollPosition = new MutableLiveData<>();

    public SelectCountryViewModel(Application application) {
        super(application);
        List<CountryInfo> countries = CountryRepository.load(application);
        // Letters keep the order of the first country under each, and contains keeps each letter
        // once. For example, names Albania, Algeria and Bahamas give [A, B] if their index letters
        // are A, A and B.
        List<String> letters = new ArrayList<>();
        for (CountryInfo country : countries) {
            String letter = country.getIndexLetter();
            if (!letters.contains(letter)) {
                letters.add(letter);
            }
        }
        countryList.setValue(countries);
        indexList.setValue(letters);
    }

    public LiveData<List<CountryInfo>> getCountryList() {
        return countryList;
    }

    public LiveData<List<String>> getIndexList() {
        return indexList;
    }

    public LiveData<ApiResult<CountryInfo>> getSelectResult() {
        return selectResult;
    }

    public LiveData<Integer> getScrollPosition() {
        return scrollPosition;
    }

    /** Scrolls to the first country under the letter of the side bar. */
    public void selectLetter(String letter) {
        List<CountryInfo> countries = countryList.getValue();
        if (countries == null) {
            return;
        }
        // Takes the first row with the letter; a letter with no row posts nothing, so the list
        // stays where it is.
        for (int i = 0; i < countries.size(); i++) {
            if (countries.get(i).getIndexLetter().equals(letter)) {
                scrollPosition.setValue(i);
                return;
            }
        }
    }

    public void selectCountry(CountryInfo country) {
        selectResult.setValue(new ApiResult<>(country));
    }
}
