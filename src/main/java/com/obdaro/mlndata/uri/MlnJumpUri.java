/*
 * A uri that names a SubcategoryType rather than ids. Its category filter passes any category that
 * holds a subcategory of that type, and its subcategory filter passes subcategories of that type,
 * so MlnUris takes the first match across all categories.
 */
package com.obdaro.mlndata.uri;

import com.obdaro.mlndata.content.Category;
import com.obdaro.mlndata.content.Subcategory;
import com.obdaro.mlndata.content.SubcategoryType;
import com.google.common.base.Preconditions;

import rx.functions.Func1;

/**
 * Points at the first subcategory of a type, in whichever category holds it. String form:
 * mln://jump/{type}.
 */
public class MlnJumpUri extends MlnUri {
    private final SubcategoryType type;

    public MlnJumpUri(SubcategoryType type) {
        this.type = Preconditions.checkNotNull(type);
    }

    @Override
    public Func1<Category, Boolean> getCategoryFilter() {
        return category -> {
            for (Subcategory subcategory : category.getSubcategories()) {
                if (subcategory.getSubcategoryType() == type) {
                    return true;
                }
            }
            return false;
        };
    }

    @Override
    public Func1<Subcategory, Boolean> getSubcategoryFilter() {
        return subcategory -> subcategory.getSubcategoryType() == type;
    }

    @Override
    public String asStringUrl() {
        // Uses the enum's name, which MlnUris.tryParseUri reads back with SubcategoryType.valueOf.
        return SCHEME + "jump/" + type.name();
    }
}
