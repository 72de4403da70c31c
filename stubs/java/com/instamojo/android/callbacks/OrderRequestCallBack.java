// Stand-in for the Instamojo Android SDK 1.x (not served by any registry here): receives the created order, or the error that stopped it.
package com.instamojo.android.callbacks;

import com.instamojo.android.models.Order;

public interface OrderRequestCallBack {

    void onFinish(Order order, Exception error);
}
