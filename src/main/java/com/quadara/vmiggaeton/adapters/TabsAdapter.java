package com.quadara.vmiggaeton.adapters;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.quadara.vmiggaeton.activity.Ipsum;
import com.quadara.vmiggaeton.fragments.TubeFragment;

/**
 * One TubeFragment a category. links[0] and links[1] are the download page and the search
 * address, so tab i reads links index i + 2.
 */
public class TabsAdapter extends FragmentPagerAdapter {

    public TabsAdapter(FragmentManager fm, Context c) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        return TubeFragment.newInstance(position + 2);
    }

    @Override
    public int getCount() {
        return Ipsum.titles.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return Ipsum.titles[position];
    }
}
