package social.instagram;

import android.net.Uri;
import android.text.TextUtils;
import android.webkit.CookieManager;

/**
 * Tells, from the pages Instagram's web login goes through and its cookies, whether the user has
 * signed in to Instagram in the app's web view.
 */
public final class InstagramLoginManager {
    private static final InstagramLoginManager INSTANCE = new InstagramLoginManager();

    private InstagramLoginManager() {
    }

    public static InstagramLoginManager getInstance() {
        return INSTANCE;
    }

    private static boolean isInstagram(Uri uri) {
        return uri.getHost() != null && uri.getHost().endsWith("instagram.com");
    }

    /** A page Instagram shows once signed in: any of its pages but the login and logout ones. */
    public boolean isLoginUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        Uri uri = Uri.parse(url);
        String path = uri.getPath() == null ? "" : uri.getPath();
        return isInstagram(uri) && !path.startsWith("/accounts/") && isLoggedIn();
    }

    /** The page Instagram shows once signed out. */
    public boolean isLogoutUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        Uri uri = Uri.parse(url);
        String path = uri.getPath() == null ? "" : uri.getPath();
        return isInstagram(uri) && (path.startsWith("/accounts/logout") || path.startsWith("/accounts/login")) && !isLoggedIn();
    }

    /** Instagram keeps the signed-in session in its sessionid cookie. */
    public boolean isLoggedIn() {
        String cookies = CookieManager.getInstance().getCookie("https://www.instagram.com/");
        return cookies != null && cookies.contains("sessionid=");
    }
}
