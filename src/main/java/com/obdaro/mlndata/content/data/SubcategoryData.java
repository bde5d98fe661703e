/*
 * Plain Gson target for one subcategory in the category data. CategoryConverter parses its type
 * string with SubcategoryType.parse to decide whether the subcategory is kept.
 */
package com.obdaro.mlndata.content.data;

import com.google.gson.annotations.Expose;

import java.util.List;

/**
 * Gson mapping of one subcategory of a category.
 */
public class SubcategoryData {
    @Expose
    private String id;
    @Expose
    private String name;
    @Expose
    private String type;
    @Expose
    private String imageUrl;
    /**
     * Gson leaves this null when the JSON has no paths, and the getter returns that null.
     */
    @Expose
    private List<String> paths;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public List<String> getPaths() {
        return paths;
    }
}
