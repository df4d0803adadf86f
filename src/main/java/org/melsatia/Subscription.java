/*
 * Declares two operations on a handle: request with a long count, and cancel.
 */
package org.melsatia;

public interface Subscription {

    void request(long n);

    void cancel();
}
