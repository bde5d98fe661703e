/*
 * Adapts an Rx Func1 filter to a Guava Predicate, so the uri filters can drive
 * FluentIterable.filter in MlnUris.
 */
package com.obdaro.mlndata.utils;

import com.google.common.base.Predicate;

import rx.functions.Func1;

/**
 * Bridges Rx functions and Guava.
 */
public class RxDataUtils {

    /**
     * A null answer of the filter counts as false.
     */
    public static <T> Predicate<T> filterAsPredicate(final Func1<? super T, Boolean> filter) {
        return input -> Boolean.TRUE.equals(filter.call(input));
    }
}
