package com.obdaro.android.mln.categoryviewer;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.SparseArray;
import android.view.ViewGroup;

import com.obdaro.mlndata.content.Subcategory;
import com.obdaro.mlndata.content.SubcategoryType;

import java.util.List;

/**
 * One page per subcategory of a category, titled with the subcategory's name.
 */
public class SubcategoryPagerAdapter extends FragmentStatePagerAdapter {
    private final Context context;
    private final String categoryId;
    private final List<Subcategory> subcategories;
    /**
     * The pages the pager holds now, so getItem answers with the shown fragment when there is one.
     */
    private final SparseArray<Fragment> livePages = new SparseArray<>();

    public SubcategoryPagerAdapter(Context context, FragmentManager fm, String categoryId, List<Subcategory> subcategories) {
        super(fm);
        this.context = context;
        this.categoryId = categoryId;
        this.subcategories = subcategories;
    }

    @Override
    public Fragment getItem(int position) {
        Fragment page = livePages.get(position);
        return page != null ? page
                : SubcategoryFragmentFactory.createSubcategoryView(context, categoryId, subcategories.get(position));
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Fragment page = (Fragment) super.instantiateItem(container, position);
        livePages.put(position, page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        livePages.remove(position);
        super.destroyItem(container, position, object);
    }

    @Override
    public int getCount() {
        return subcategories.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return subcategories.get(position).getName();
    }

    public Subcategory getSubcategory(int position) {
        return subcategories.get(position);
    }

    public SubcategoryType getSubcategoryType(int position) {
        return subcategories.get(position).getSubcategoryType();
    }
}
