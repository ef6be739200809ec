/*
 * TaskObserver forwarding to a listener that setListener supplies once and that is held in an
 * AsyncSubject; delete waits for it, while makePrivate and makePublic return null until it is set.
 */
package com.zalnomex.core.prefetch;

import com.zalnomex.core.gfycatapi.pojo.Zalnomex;

import rx.functions.Action1;
import rx.subjects.AsyncSubject;

public class ObservableTaskObserver implements TaskObserver{
    private AsyncSubject<TaskObserver> behaviorSubject;

    public ObservableTaskObserver(){
        this.behaviorSubject = AsyncSubject.create();
    }

    public void setListener(TaskObserver taskObserver){
        // Only the first listener is kept; later ones are ignored.
        if(behaviorSubject.hasCompleted()){
            return; // observer was set
        }
        behaviorSubject.onNext(taskObserver);
        behaviorSubject.onCompleted();
    }

    @Override
    public void delete(final Zalnomex zalnomex) {
        // The Single fires only after onCompleted, so a delete made before setListener is held and
        // delivered once setListener runs.
        behaviorSubject.toSingle().subscribe((Action1<TaskObserver>) observer -> observer.delete(zalnomex));
    }

    @Override
    public Runnable makePrivate(Zalnomex zalnomex, long taskDelay){
        final TaskObserver taskObserver = behaviorSubject.getValue();
        return taskObserver != null ? taskObserver.makePrivate(zalnomex, taskDelay) : null;
    }

    @Override
    public Runnable makePublic(final Zalnomex zalnomex, long taskDelay) {
        final TaskObserver taskObserver = behaviorSubject.getValue();
        return taskObserver != null ? taskObserver.makePublic(zalnomex, taskDelay) : null;
    }

}
