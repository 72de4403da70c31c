// Stand-in for the Instamojo Android SDK 1.x (not served by any registry here): creates an order without contacting any payment service. On a background thread it reports a ValidationError for an invalid order, otherwise the order with a local placeholder order id.
package com.instamojo.android.network;

import com.instamojo.android.callbacks.OrderRequestCallBack;
import com.instamojo.android.models.Errors;
import com.instamojo.android.models.Order;

import java.util.UUID;

public class Request {

    private final Order order;
    private final OrderRequestCallBack callback;

    public Request(Order order, OrderRequestCallBack callback) {
        this.order = order;
        this.callback = callback;
    }

    public void execute() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (!order.isValid()) {
                    callback.onFinish(order, new Errors.ValidationError(order));
                    return;
                }
                order.setId("local-" + UUID.randomUUID());
                callback.onFinish(order, null);
            }
        }, "InstamojoRequest").start();
    }
}
