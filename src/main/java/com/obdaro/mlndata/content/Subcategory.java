/*
 * A page of a category. Only Category builds one, from parsed data, and it holds its parent,
 * display fields, a parsed type and the feed paths it shows. It is its own FeedPathProvider, so it
 * can be passed straight to getContent.
 */
package com.obdaro.mlndata.content;

import com.obdaro.mlndata.content.data.SubcategoryData;
import com.google.common.collect.ImmutableList;

import java.io.Serializable;
import java.util.List;

/**
 * One page of a category; its paths are the feeds (or the page) it shows.
 */
public class Subcategory implements ContentStructureElement, FeedPathProvider, Serializable {
    private final Category parent;
    private final String id;
    private final String name;
    private final SubcategoryType subcategoryType;
    private final String imageUrl;
    private final List<String> paths;

    /**
     * Package-private, so only code in this package, such as Category, can create subcategories.
     */
    Subcategory(Category parent, SubcategoryData data) {
        this.parent = parent;
        id = data.getId();
        name = data.getName();
        // A missing or unrecognised type string becomes UNKNOWN, never null.
        subcategoryType = SubcategoryType.parse(data.getType());
        imageUrl = data.getImageUrl();
        // A null path list becomes empty, so get() never returns null. A null entry makes copyOf
        // throw NullPointerException.
        paths = data.getPaths() == null ? ImmutableList.<String>of() : ImmutableList.copyOf(data.getPaths());
    }

    @Override
    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public SubcategoryType getSubcategoryType() {
        return subcategoryType;
    }

    public Category getParent() {
        return parent;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    @Override
    public Iterable<String> get() {
        return paths;
    }

    @Override
    public String toString() {
        return "Subcategory " + id + " " + name + " (" + subcategoryType + ")";
    }
}
