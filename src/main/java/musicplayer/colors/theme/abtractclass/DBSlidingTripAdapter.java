/*
 * Feeds a fragment pager from two parallel lists: the fragment at an index is the page, and the
 * title at the same index is its tab label. The page count comes from the fragment list alone, so
 * the title list needs at least as many entries or getPageTitle throws IndexOutOfBoundsException.
 */
package musicplayer.colors.theme.abtractclass;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * Pages over the given fragments, each titled by the title of the same index.
 */
public class DBSlidingTripAdapter extends FragmentPagerAdapter {
    private ArrayList<Fragment> mListFragments;
    private ArrayList<String> mListTitles;

    public DBSlidingTripAdapter(FragmentManager mFragmentManager, ArrayList<Fragment> mListFragments, ArrayList<String> mListTitles) {
        super(mFragmentManager);
        this.mListFragments = mListFragments;
        this.mListTitles = mListTitles;
    }

    @Override
    public Fragment getItem(int position) {
        return mListFragments.get(position);
    }

    @Override
    public int getCount() {
        return mListFragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mListTitles.get(position);
    }
}
