// Stand-in for the android-networking library (not served by any registry here): request priority (stored only).
package com.androidnetworking.common;

public enum Priority {
    LOW,
    MEDIUM
}
