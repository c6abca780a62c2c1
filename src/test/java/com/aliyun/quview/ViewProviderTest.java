/*
 * Checks under Robolectric that ViewProvider, once it has inflated a layout ahead of time, hands
 * that view back when asked with the layout id as a string key, and that a second request for the
 * same key gets null.
 */
package com.aliyun.quview;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.view.View;

import com.lannetro.lite.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ViewProviderTest {
    // A layout pre-inflated at start is handed out once, under its id as the key.
    @Test
    public void servesPreinflatedLayoutOnce() {
        Application app = RuntimeEnvironment.getApplication();
        ViewProvider.inflate(app, R.layout.fragment_recommend, null);
        // The key is the decimal string of the resource id, not the int id itself.
        View view = ViewProvider.getView(String.valueOf(R.layout.fragment_recommend));
        assertNotNull(view);
        assertNull(ViewProvider.getView(String.valueOf(R.layout.fragment_recommend)));
    }
}
