/*
 * Binds the profile settings layout. bind casts the given view to the root LinearLayout and finds
 * the title bar, five setting rows and the login button by id. inflate builds the layout without a
 * parent and then binds it.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;

import com.lannetro.lite.R;
import com.transsion.baseui.widget.SettingItemView;
import com.transsion.baseui.widget.TitleLayout;

/** View binding of activity_profile_setting, as the binding generator writes it. */
public final class ActivityProfileSettingBinding implements ViewBinding {
    private final LinearLayout rootView;
    public final TitleLayout toolBar;
    public final SettingItemView checkUpdateItem;
    public final SettingItemView clearCacheItem;
    public final SettingItemView feedbackItem;
    public final SettingItemView aboutUsItem;
    public final SettingItemView logOutItem;
    public final Button loginButton;

    /**
     * Each lookup uses findViewById on the root, so a view missing from the layout leaves its
     * field null instead of failing here.
     */
    private ActivityProfileSettingBinding(LinearLayout rootView) {
        this.rootView = rootView;
        toolBar = rootView.findViewById(R.id.toolBar);
        checkUpdateItem = rootView.findViewById(R.id.checkUpdateItem);
        clearCacheItem = rootView.findViewById(R.id.clearCacheItem);
        feedbackItem = rootView.findViewById(R.id.feedbackItem);
        aboutUsItem = rootView.findViewById(R.id.aboutUsItem);
        logOutItem = rootView.findViewById(R.id.logOutItem);
        loginButton = rootView.findViewById(R.id.loginButton);
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static ActivityProfileSettingBinding inflate(LayoutInflater inflater) {
        // Inflating with a null parent means the XML root's layout params apply only once a caller
        // attaches the view, for example through setContentView.
        return bind(inflater.inflate(R.layout.activity_profile_setting, null, false));
    }

    public static ActivityProfileSettingBinding bind(View view) {
        // A view whose class is not LinearLayout throws ClassCastException here.
        return new ActivityProfileSettingBinding((LinearLayout) view);
    }
}
