/*
 * Top-level content element that owns its subcategories. The constructor turns each parsed
 * SubcategoryData into a Subcategory that points back at this category, then freezes the list. The
 * TYPE constants give values the type field takes.
 */
package com.obdaro.mlndata.content;

import com.obdaro.mlndata.content.data.SubcategoryData;
import com.google.common.collect.ImmutableList;

import java.io.Serializable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;

/**
 * A top level section of the app holding its subcategories.
 */
public class Category implements ContentStructureElement, Serializable {

    public static final int TYPE_STANDARD = 1;
    public static final int TYPE_ALERTS = 5;

    /**
     * Marks ints meant to hold a TYPE_ value; it is kept only in source.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface CategoryType {
    }

    private final String id;
    private final String name;
    @CategoryType
    private final int type;
    private final List<Subcategory> subcategories;

    public Category(String id, String name, @CategoryType int type, List<SubcategoryData> subcategories) {
        this.id = id;
        this.name = name;
        this.type = type;
        // Each Subcategory gets this category as its parent, so getParent works from any
        // subcategory. The order follows the data list, and a null list throws
        // NullPointerException in the loop.
        ImmutableList.Builder<Subcategory> builder = ImmutableList.builder();
        for (SubcategoryData data : subcategories) {
            builder.add(new Subcategory(this, data));
        }
        this.subcategories = builder.build();
    }

    @Override
    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    @CategoryType
    public int getType() {
        return type;
    }

    public List<Subcategory> getSubcategories() {
        return subcategories;
    }

    @Override
    public String toString() {
        return "Category " + id + " " + name;
    }
}
