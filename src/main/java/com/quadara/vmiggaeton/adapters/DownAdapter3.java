package com.quadara.vmiggaeton.adapters;

import android.content.Context;

import com.quadara.vmiggaeton.activity.SearchFragment;
import com.quadara.vmiggaeton.domain.Car;

import java.util.List;

/**
 * The cards of the search results: a download shows SearchFragment's progress first.
 */
public class DownAdapter3 extends DownAdapter {

    public DownAdapter3(Context c, List<Car> l) {
        super(c, l);
    }

    @Override
    protected void download(int position) {
        SearchFragment.Dialogsi();
        super.download(position);
    }
}
