/*
 * RxJava Subscriber that forwards each callback to an action given at construction; any action
 * left null becomes the no-op from Actions.empty, so callers pass only the actions they need
 * through the chained constructors, each filling the next slot with null. The unsubscribe action
 * runs after onCompleted or onError, not when unsubscribe() is called.
 */
package com.quavatra.android.salzburgag.data;

import rx.Subscriber;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Actions;

public class ActionSubscriber<T> extends Subscriber<T> {

    private final Action1<T> onNextAction;
    private final Action1<Throwable> onErrorAction;
    private final Action0 onCompletedAction;
    private final Action0 onUnsubscribeAction;

    public ActionSubscriber() {
        this(null);
    }

    public ActionSubscriber(Action1<T> onNext) {
        this(onNext, null);
    }

    public ActionSubscriber(Action1<T> onNext, Action1<Throwable> onError) {
        this(onNext, onError, null);
    }

    public ActionSubscriber(Action1<T> onNext, Action1<Throwable> onError, Action0 onCompleted) {
        this(onNext, onError, onCompleted, null);
    }

    /**
     * Every field ends non-null, so the callbacks below need no null checks.
     */
    public ActionSubscriber(Action1<T> onNext, Action1<Throwable> onError, Action0 onCompleted, Action0 onUnsubscribe) {
        Action1<T> emptyOnNext = Actions.empty();
        Action1<Throwable> emptyOnError = Actions.empty();
        Action0 emptyOnCompleted = Actions.empty();
        Action0 emptyOnUnsubscribe = Actions.empty();

        this.onNextAction = onNext == null ? emptyOnNext : onNext;
        this.onErrorAction = onError == null ? emptyOnError : onError;
        this.onCompletedAction = onCompleted == null ? emptyOnCompleted : onCompleted;
        this.onUnsubscribeAction = onUnsubscribe == null ? emptyOnUnsubscribe : onUnsubscribe;
    }

    @Override
    public void onCompleted() {
        // The completion action runs first, then the unsubscribe action, once per terminal event.
        onCompletedAction.call();
        onUnsubscribeAction.call();
    }

    @Override
    public void onError(Throwable throwable) {
        onErrorAction.call(throwable);
        onUnsubscribeAction.call();
    }

    @Override
    public void onNext(T t) {
        onNextAction.call(t);
    }
}
