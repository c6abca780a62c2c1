// Stand-in for the Facebook SDK (sign-in service, not served here): a failed login.
package com.facebook;

public class FacebookException extends RuntimeException {
    public FacebookException(String message) {
        super(message);
    }
}
