// Stand-in for the login and payment SDK's logout listener, which is not rebuilt here.
package com.downjoy;

public interface LogoutListener {
    void onLogoutSuccess();

    void onLogoutError(String msg);
}
