package com.talvofen.speedcam.adapter;

import java.util.List;

public abstract class ListUtils {

    /**
     * Returns an unmodifiable list holding the given element.
     * @param <E> type of the element
     * @param element element to place in the list, must not be null
     * @return unmodifiable single-element list
     */
    public static <E> List<E> singletonList(E element) {
        // Delegates to fromArray, so a null element throws NullPointerException.
        return ImmutableListUtils.fromArray(element);
    }
}
