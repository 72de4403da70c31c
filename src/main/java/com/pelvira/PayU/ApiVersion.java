/*
 * Enum with a single API version whose string form is its constant name.
 */
package com.pelvira.PayU;

public enum ApiVersion {

    ONE_ZERO;

    public static ApiVersion fromValue(String v) {
        return valueOf(v);
    }

    public String value() {
        return name();
    }

}
