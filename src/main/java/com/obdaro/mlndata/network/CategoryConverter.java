/*
 * Converts Gson category data into Category objects, keeping input order and applying filters
 * fixed at build time. The Builder collects flags and a set of device types, and build hands them
 * to an immutable converter. convert then walks each category. It drops dead categories and
 * categories meant for other devices, filters the subcategories by their parsed type, and finally
 * drops categories left with no subcategories when that is asked for.
 */
package com.obdaro.mlndata.network;

import com.obdaro.mlndata.content.Category;
import com.obdaro.mlndata.content.SubcategoryType;
import com.obdaro.mlndata.content.data.CategoryData;
import com.obdaro.mlndata.content.data.SubcategoryData;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

/**
 * Turns the app's category data into categories, dropping what the builder's filters name.
 */
public class CategoryConverter {
    private final boolean filterDead;
    private final boolean filterEmpty;
    /**
     * An empty set means no device filtering; otherwise it is the immutable set made by the
     * builder.
     */
    private final Set<String> deviceTypes;
    private final boolean filterUnknown;
    private final boolean filterUnsupportedRadar;

    private CategoryConverter(Builder builder) {
        filterDead = builder.filterDead;
        filterEmpty = builder.filterEmpty;
        deviceTypes = builder.deviceTypes;
        filterUnknown = builder.filterUnknown;
        filterUnsupportedRadar = builder.filterUnsupportedRadar;
    }

    /**
     * Subcategories are filtered first, so a category left without any counts as empty. A category
     * without device types is for every device.
     */
    public List<Category> convert(List<CategoryData> data) {
        ImmutableList.Builder<Category> result = ImmutableList.builder();
        // data must not be null, or the loop throws a NullPointerException.
        for (CategoryData category : data) {
            List<String> categoryDevices = category.getDeviceTypes();
            // Device check example: with the converter set to {phone}, a category listing [tablet,
            // tv] is skipped, while one listing [tablet, phone], or listing nothing, is kept.
            if ((filterDead && category.isDead())
                    || (!deviceTypes.isEmpty() && categoryDevices != null && !categoryDevices.isEmpty()
                    && Collections.disjoint(categoryDevices, deviceTypes))) {
                continue;
            }
            // A new list is made for each category, so the Category never receives the Gson list
            // itself. Surviving subcategories keep their input order.
            List<SubcategoryData> subcategories = new ArrayList<>();
            if (category.getSubcategories() != null) {
                for (SubcategoryData subcategory : category.getSubcategories()) {
                    // UNKNOWN is dropped only with filterUnknown, and RADAR only with
                    // filterUnsupportedRadar; every other parsed type always stays.
                    SubcategoryType type = SubcategoryType.parse(subcategory.getType());
                    if (!(filterUnknown && type == SubcategoryType.UNKNOWN)
                            && !(filterUnsupportedRadar && type == SubcategoryType.RADAR)) {
                        subcategories.add(subcategory);
                    }
                }
            }
            // With filterEmpty off, a category keeps its place even when none of its subcategories
            // survive, and it gets an empty list.
            if (!(filterEmpty && subcategories.isEmpty())) {
                result.add(new Category(category.getId(), category.getName(), category.getType(), subcategories));
            }
        }
        return result.build();
    }

    /**
     * Every filter is off until set.
     */
    public static class Builder {
        private boolean filterDead;
        private boolean filterEmpty;
        /**
         * Starts empty, which convert treats as no device filter.
         */
        private Set<String> deviceTypes = ImmutableSet.of();
        private boolean filterUnknown;
        private boolean filterUnsupportedRadar;

        public Builder filterDead(boolean filter) {
            filterDead = filter;
            return this;
        }

        public Builder filterEmpty(boolean filter) {
            filterEmpty = filter;
            return this;
        }

        /**
         * Keeps only categories for one of these device types.
         */
        public Builder filterDeviceTypes(String... types) {
            // Replaces any earlier set rather than adding to it, so calling with no arguments
            // turns the device filter back off. ImmutableSet.copyOf throws on a null element.
            deviceTypes = ImmutableSet.copyOf(types);
            return this;
        }

        public Builder filterUnknown(boolean filter) {
            filterUnknown = filter;
            return this;
        }

        public Builder filterUnsupportedRadar(boolean filter) {
            filterUnsupportedRadar = filter;
            return this;
        }

        public CategoryConverter build() {
            // The converter copies the fields now, so later changes to this builder do not affect
            // it.
            return new CategoryConverter(this);
        }
    }
}
