/*
 * Serves a ViewPager its pages straight from the Fragment list the caller passes in. The list is
 * held by reference and not copied, so page n is list index n, and the page count is the list's
 * size at the moment the pager asks.
 */
package adpter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.List;

/**
 * 答题页的 ViewPager 适配器，一页一题
 */
public class WithPracticeFragAdapter extends FragmentStatePagerAdapter {
    private List<Fragment> fragments;

    public WithPracticeFragAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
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
}
