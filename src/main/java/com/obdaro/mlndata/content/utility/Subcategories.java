/*
 * Builds an Rx filter that passes only subcategories of exactly one SubcategoryType, compared by
 * identity as enum constants.
 */
package com.obdaro.mlndata.content.utility;

import com.obdaro.mlndata.content.Subcategory;
import com.obdaro.mlndata.content.SubcategoryType;

import rx.functions.Func1;

/**
 * Subcategory helpers.
 */
public class Subcategories {

    public static Func1<Subcategory, Boolean> getTypeFilter(final SubcategoryType type) {
        return subcategory -> subcategory.getSubcategoryType() == type;
    }
}
