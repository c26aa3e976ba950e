/*
 * Serves a pager its pages straight from a list the caller owns. The count and each page come from
 * that list at the moment the pager asks. A title is found only by testing the page's class, so
 * the order of the list decides both tab order and which tabs are titled.
 */
package com.fenviza.DoctorOnCallandVideo;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

/**
 * One page per fragment, in list order. A gallery category page is titled with its category.
 */
public class PageAdapterForTabLayout extends FragmentPagerAdapter {

    /**
     * Held by reference, not copied. A change the caller makes to the list also changes what
     * getCount and getItem return.
     */
    private List<Fragment> fragments;

    public PageAdapterForTabLayout(FragmentManager fragmentManager, List<Fragment> fragments) {
        super(fragmentManager);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        Fragment fragment = fragments.get(position);
        if (fragment instanceof DashboardOptionsFragment.GalleryAppCategoryListFragment) {
            return ((DashboardOptionsFragment.GalleryAppCategoryListFragment) fragment).getCategoryName();
        }
        // Every page that is not a gallery category list gets a null title.
        return null;
    }
}
