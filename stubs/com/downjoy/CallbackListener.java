// Stand-in for the login and payment SDK's callback, which is not rebuilt here.
package com.downjoy;

public interface CallbackListener<T> {
    void callback(int status, T data);
}
