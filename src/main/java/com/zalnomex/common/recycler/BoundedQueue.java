/*
 * Keeps at most the ten newest items, dropping the oldest from the head whenever an add goes over
 * that capacity.
 */
package com.zalnomex.common.recycler;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.Queue;

public class BoundedQueue<T> {
    private Queue<T> items = new LinkedList<>();
    private final int capacity = 10;

    boolean add(T item) {
        try {
            return items.add(item);
        } finally {
            // Trimming runs in finally, after add has produced its return value.
            while (items.size() > capacity) {
                items.remove();
            }
        }
    }

    public Iterator<T> iterator() {
        return items.iterator();
    }

    public boolean isEmpty() {
        return items.isEmpty();
    }
}
