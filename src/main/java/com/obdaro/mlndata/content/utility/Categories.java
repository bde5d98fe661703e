/*
 * Holds a Guava function that turns a category into its subcategories; MlnUris.getSubcategory
 * flattens them with transformAndConcat.
 */
package com.obdaro.mlndata.content.utility;

import com.obdaro.mlndata.content.Category;
import com.obdaro.mlndata.content.Subcategory;
import com.google.common.base.Function;

/**
 * Category helpers.
 */
public class Categories {

    public static final Function<Category, Iterable<Subcategory>> TO_SUBCATS = Category::getSubcategories;
}
