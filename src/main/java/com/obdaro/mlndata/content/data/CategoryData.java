/*
 * Gson target for one category entry. The @Expose marks keep every field mapped even by a Gson
 * that excludes unannotated fields. JSON fields that are missing leave Java defaults: null strings
 * and lists, type 0 and dead false.
 */
package com.obdaro.mlndata.content.data;

import com.google.gson.annotations.Expose;

import java.util.List;

/**
 * Gson mapping of one category of the app's category list.
 */
public class CategoryData {
    @Expose
    private String id;
    @Expose
    private String name;
    @Expose
    private int type;
    @Expose
    private boolean dead;
    @Expose
    private List<String> deviceTypes;
    @Expose
    private List<SubcategoryData> subcategories;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getType() {
        return type;
    }

    public boolean isDead() {
        return dead;
    }

    public List<String> getDeviceTypes() {
        return deviceTypes;
    }

    public List<SubcategoryData> getSubcategories() {
        return subcategories;
    }
}
