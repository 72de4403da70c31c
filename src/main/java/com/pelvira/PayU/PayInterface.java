/*
 * Callback contract for reporting a finished payment by numeric id and payment id.
 */
package com.pelvira.PayU;

public interface PayInterface {
    public void success(long id,String paymentId);
}
