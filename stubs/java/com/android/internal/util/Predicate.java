/*
 * Stand-in for the framework interface com.android.internal.util.Predicate, which Fresco 0.9.0 calls
 * and which later Android releases (and so Robolectric's SDK 35 jar) no longer hold.
 */
package com.android.internal.util;

public interface Predicate<T> {
    boolean apply(T t);
}
