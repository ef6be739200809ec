/*
 * Action1 that pushes each item it receives into a BehaviorSubject, so an Rx subscription can feed
 * a field's status subject.
 */
package com.zalnomex.login;

import rx.functions.Action1;
import rx.subjects.BehaviorSubject;

final class SubjectForwarder implements Action1 {

    private final BehaviorSubject subject;

    private SubjectForwarder(final BehaviorSubject subject) {
        this.subject = subject;
    }

    static Action1 forwardTo(final BehaviorSubject subject) {
        return new SubjectForwarder(subject);
    }

    @Override
    public void call(final Object o) {
        // Items that are not ProgressModel instances make this cast throw.
        subject.onNext((ProgressModel) o);
    }
}
