package com.talvofen.speedcam.adapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

public abstract class ImmutableListUtils {

    /**
     * Copies the given elements into an unmodifiable list.
     * @param <E> type of elements in the list
     * @param elements elements to place in the list, none of them may be null
     * @return immutable list with given elements
     */
    public static <E> List<E> fromArray(final E... elements) {
        // A null element throws before anything is returned, so no partly filled list escapes.
        final List<E> list = new ArrayList<>(elements.length);
        for (final E element : elements) {
            Objects.requireNonNull(element);
            list.add(element);
        }
        // The wrapper rejects add, set and remove with UnsupportedOperationException.
        return Collections.unmodifiableList(list);
    }
}
