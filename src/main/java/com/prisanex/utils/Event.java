package com.prisanex.utils;

/**
 * A value that LiveData hands on once: the first observer that asks for it gets it, later ones get null.
 */
public class Event<T> {
    private final T content;
    private boolean handled;

    public Event(T content) {
        this.content = content;
    }

    public T getContentIfNotHandled() {
        if (handled) return null;
        handled = true;
        return content;
    }
}
