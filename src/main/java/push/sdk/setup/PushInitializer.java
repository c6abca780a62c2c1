package push.sdk.setup;

import android.content.Context;

import com.transsion.push.PushManager;

/**
 * Sets up the push SDK in the process of its worker service.
 */
public final class PushInitializer {
    private PushInitializer() {
    }

    public static void init(Context context) {
        PushManager.getInstance().init(context);
    }
}
