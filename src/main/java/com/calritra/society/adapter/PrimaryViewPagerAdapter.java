/*
 * Supplies a prebuilt list of PrimarySubFragment pages to a ViewPager through
 * FragmentStatePagerAdapter, treating a null list as zero pages. getItemPosition always returns
 * POSITION_NONE. As a result, every notifyDataSetChanged makes the pager drop and recreate its
 * current pages from the list rather than keep the old fragments.
 */
package com.calritra.society.adapter;

import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.calritra.society.fragment.primary.PrimarySubFragment;

import java.util.List;

public class PrimaryViewPagerAdapter extends FragmentStatePagerAdapter {

    private List<PrimarySubFragment> fragments;

    public PrimaryViewPagerAdapter(FragmentManager fm, List<PrimarySubFragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments != null ? fragments.get(position) : null;
    }

    @Override
    public int getCount() {
        return fragments != null ? fragments.size() : 0;
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        return POSITION_NONE;
    }
}
