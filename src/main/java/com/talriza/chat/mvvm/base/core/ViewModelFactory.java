package com.talriza.chat.mvvm.base.core;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import java.lang.reflect.Constructor;

/**
 * Makes the screens' view models with the application and, for the login view models, whether the
 * login screen is shown from inside the flow and where the login was started from. A view model
 * takes (Application, boolean, String), (Application) or nothing, the first that it has.
 */
public class ViewModelFactory implements ViewModelProvider.Factory {

    private final Application application;
    private final boolean containShowLogin;
    private final String loginFromType;

    public ViewModelFactory(Application application) {
        this(application, false, null);
    }

    public ViewModelFactory(Application application, boolean containShowLogin, String loginFromType) {
        this.application = application;
        this.containShowLogin = containShowLogin;
        this.loginFromType = loginFromType;
    }

    @NonNull
    @Override
    public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
        try {
            try {
                Constructor<T> c = modelClass.getConstructor(Application.class, boolean.class, String.class);
                return c.newInstance(application, containShowLogin, loginFromType);
            } catch (NoSuchMethodException ignored) {
                // next form
            }
            try {
                return modelClass.getConstructor(Application.class).newInstance(application);
            } catch (NoSuchMethodException ignored) {
                // next form
            }
            return modelClass.getConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Cannot create " + modelClass.getName(), e);
        }
    }
}
