// Stand-in for the android-networking library (not served by any registry here): the error handed to onError (HTTP error, IO error or a body that is not JSON).
package com.androidnetworking.error;

public class ANError extends Exception {

    public ANError(String message, Throwable cause) {
        super(message, cause);
    }
}
