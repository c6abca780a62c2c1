// Stand-in for the app's customised Fragmentation library (me.yokeyword.fragmentation), which no
// registry serves: an activity base that hands activity results to registered callbacks.
package me.yokeyword.fragmentation;

import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.List;

public class SupportActivity extends AppCompatActivity {
    private final List<ActivityResultCallback> callbacks = new ArrayList<>();

    public interface ActivityResultCallback {
        void onActivityResult(int requestCode, int resultCode, Intent data);
    }

    public void registerActivityResultCallback(ActivityResultCallback callback) {
        if (!callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    public void unregisterActivityResultCallback(ActivityResultCallback callback) {
        callbacks.remove(callback);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        for (ActivityResultCallback callback : new ArrayList<>(callbacks)) {
            callback.onActivityResult(requestCode, resultCode, data);
        }
    }
}
