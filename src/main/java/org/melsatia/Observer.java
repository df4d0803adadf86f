/*
 * Declares callbacks for a subscription handle, each value, an error, and completion.
 */
package org.melsatia;

public interface Observer<T> {
    void onSubscribe(Subscription s);

    void onNext(T value);

    //错误的时候
    void onError(Throwable t);

    // 执行完毕
    void onComplete();
}
