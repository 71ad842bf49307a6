/*
 * Pages a fixed list of fragments with FragmentStatePagerAdapter and titles each page from a
 * parallel string array. Position i shows fragments.get(i) with the title pageTitle[i], so the
 * array needs at least as many entries as the list.
 */
package cz.galvazo.fireposlite.ui.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.List;

public class CalculatorPagerAdapter extends FragmentStatePagerAdapter {


    private String[] pageTitle;
    private List<Fragment> fragments;

    public CalculatorPagerAdapter(FragmentManager fm, List<Fragment> fragments,String[] pageTittle) {
        super(fm);
        this.fragments=fragments;
        this.pageTitle=pageTittle;
    }


    @Override
    public Fragment getItem(int i) {

        return fragments.get(i);
    }

    @Override
    public int getCount() {

        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Without a title array, every page gets a null title.
        if(pageTitle==null){
            return null;
        }
        return pageTitle[position];
    }
}
