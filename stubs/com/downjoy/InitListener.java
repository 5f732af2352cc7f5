// Stand-in for the login and payment SDK's init listener, which is not rebuilt here.
package com.downjoy;

public interface InitListener {
    void onInitComplete();
}
