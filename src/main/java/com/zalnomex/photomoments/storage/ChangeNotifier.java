/*
 * Routes change signals keyed by Uri to registered callbacks through one shared PublishSubject.
 * subscribe attaches a filtered Rx subscription for each callback and records it under its key.
 * emit pushes a Uri to every subscription, and only those whose key equals it fire. unsubscribe
 * cancels and forgets every registration of a callback.
 */
package com.zalnomex.photomoments.storage;

import android.net.Uri;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import rx.Subscription;
import rx.subjects.PublishSubject;

public class ChangeNotifier {
  public interface Callback {
    void onChanged();
  }

  private PublishSubject<Uri> subject = PublishSubject.create();
  /**
   * Maps each key to its registrations, so unsubscribe can find the Rx subscription to cancel for
   * a given callback.
   */
  private HashMap<Uri, List<Registration>> registrations = new HashMap<>();

  class Registration {
    Callback listener;
    Subscription subscription;

    Registration(Callback listener, Subscription subscription) {
      this.listener = listener;
      this.subscription = subscription;
    }
  }

  public void subscribe(Uri key, Callback listener) {
    if (listener == null) {
      return;
    }
    // Each call makes a separate subscription, so the same listener subscribed twice to one key
    // runs twice per matching emit.
    Subscription subscription = subject
      .filter(uri -> {
        return uri.equals(key);
      })
      .subscribe(uri -> {
        listener.onChanged();
      });
    Registration wrapper = new Registration(listener, subscription);
    List<Registration> listenerList = registrations.containsKey(key)
      ? registrations.get(key)
      : new ArrayList<>();
    listenerList.add(wrapper);
    registrations.put(key, listenerList);
  }

  public void unsubscribe(Callback listener) {
    if (listener == null) {
      return;
    }
    // Keys whose lists become empty are collected and removed after the walk, because removing
    // from the map while iterating its entry set would break the iteration.
    List<Uri> keysToRemove = new ArrayList<>();
    for (Map.Entry entry : registrations.entrySet()) {
      List<Registration> listenerWrapperList = (List<Registration>) entry.getValue();
      for (Iterator<Registration> iter = listenerWrapperList.iterator(); iter.hasNext(); ) {
        Registration wrapper = iter.next();
        // Matches by identity across every key, so one call removes all of a listener's
        // registrations.
        if (wrapper.listener == listener) {
          wrapper.subscription.unsubscribe();
          iter.remove();
        }
      }
      if (listenerWrapperList.isEmpty()) {
        keysToRemove.add((Uri) entry.getKey());
      }
    }

    for (Uri key : keysToRemove) {
      registrations.remove(key);
    }
  }

  public void emit(Uri uri) {
    subject.onNext(uri);
  }
}
