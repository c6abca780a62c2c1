// Stand-in for the app's customised Fragmentation library (me.yokeyword.fragmentation), which no
// registry serves: an activity base that hands activity results to registered callbacks.
package me.yokeyword.fragmentation;

import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.List;

public class SupportActivity extends AppCompatActivity {
    private final List<ActivityResultListener> callbacks = new ArrayList<>();

    /** (Not named ActivityResultCallback: the app's screens import androidx's of that name.) */
    public interface ActivityResultListener {
        void onActivityResult(int requestCode, int resultCode, Intent data);
    }

    public void registerActivityResultCallback(ActivityResultListener callback) {
        if (!callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    public void unregisterActivityResultCallback(ActivityResultListener callback) {
        callbacks.remove(callback);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        for (ActivityResultListener callback : new ArrayList<>(callbacks)) {
            callback.onActivityResult(requestCode, resultCode, data);
        }
    }
}
