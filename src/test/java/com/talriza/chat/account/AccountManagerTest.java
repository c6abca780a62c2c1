/*
 * Checks that the account singleton keeps a login across a profile edit and forgets it on logout,
 * reading state back only through its own getters and lookups. One test runs login, profile save
 * and logout in order, and each step's asserts depend on what the step before stored.
 */
package com.talriza.chat.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.lannetro.common.me.bean.AfUserInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AccountManagerTest {

    /**
     * Sets only the id, the token and a fixed name; passing a null token models a profile that
     * carries none, which the save step uses.
     */
    private static AfUserInfo user(String userId, String token) {
        AfUserInfo user = new AfUserInfo();
        user.userid = userId;
        user.token = token;
        user.name = "Ann";
        return user;
    }

    /**
     * A login is stored with its token and survives in the prefs file; an edited profile keeps the
     * token; logout forgets user and token but keeps the last-login keys for "continue as".
     */
    @Test
    public void loginProfileEditAndLogout() {
        AccountManager accounts = AccountManager.getInstance();
        accounts.setLoginUser(user("u1", "t1"));
        // These two keys are written straight into the account store so the logout step can show
        // that they outlive it.
        accounts.putInt("login_type", 1);
        accounts.putString("login_last_phone", "5550100");

        assertTrue(accounts.isLoggedIn());
        assertEquals("t1", accounts.getToken());
        assertEquals("u1", accounts.getUserId());
        // The probe has a null token and still matches, so isCurrentUser compares by user id
        // alone.
        assertTrue(AccountManager.isCurrentUser(user("u1", null)));
        assertFalse(AccountManager.isSelf("u2"));

        // The edited copy has no token, so saveUserInfo must carry the stored token over, both for
        // getToken and inside the JSON kept under "user_info".
        AfUserInfo edited = user("u1", null);
        edited.name = "Bea";
        accounts.saveUserInfo(edited);
        assertEquals("t1", accounts.getToken());
        assertEquals("Bea", AfUserInfo.parseFromJson(accounts.getString("user_info", null)).getName());
        assertEquals("t1", AfUserInfo.parseFromJson(accounts.getString("user_info", null)).token);

        // After logout the id reads as an empty string while getUser is null; hasLoggedInBefore
        // and login_last_phone survive.
        accounts.logout();
        assertFalse(accounts.isLoggedIn());
        assertEquals("", accounts.getUserId());
        assertNull(accounts.getUser());
        assertFalse(AccountManager.isCurrentUser(user("u1", null)));
        assertTrue(accounts.hasLoggedInBefore());
        assertEquals("5550100", accounts.getString("login_last_phone", ""));
    }
}
