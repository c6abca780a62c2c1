/*
 * Binds the feedback layout. bind casts the view to a ConstraintLayout root and finds the title
 * bar, the feedback and contact inputs, the count text and the submit button by id. inflate
 * creates the layout unattached and then binds it.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.lannetro.lite.R;
import com.transsion.baseui.widget.TitleLayout;

/** View binding of activity_profile_setting_feedback, as the binding generator writes it. */
public final class ActivityProfileSettingFeedbackBinding implements ViewBinding {
    private final ConstraintLayout rootView;
    public final TitleLayout titleBar;
    public final EditText etFeedback;
    public final EditText etContact;
    public final TextView tvCount;
    public final Button btnSubmit;

    /**
     * Views are looked up once here, and any id absent from the layout leaves its field null.
     */
    private ActivityProfileSettingFeedbackBinding(ConstraintLayout rootView) {
        this.rootView = rootView;
        titleBar = rootView.findViewById(R.id.titleBar);
        etFeedback = rootView.findViewById(R.id.etFeedback);
        etContact = rootView.findViewById(R.id.etContact);
        tvCount = rootView.findViewById(R.id.tvCount);
        btnSubmit = rootView.findViewById(R.id.btnSubmit);
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    public static ActivityProfileSettingFeedbackBinding inflate(LayoutInflater inflater) {
        return bind(inflater.inflate(R.layout.activity_profile_setting_feedback, null, false));
    }

    public static ActivityProfileSettingFeedbackBinding bind(View view) {
        // A view whose class is not ConstraintLayout throws ClassCastException here.
        return new ActivityProfileSettingFeedbackBinding((ConstraintLayout) view);
    }
}
