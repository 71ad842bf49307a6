/*
 * Serves a fixed fragment list to a FragmentStatePagerAdapter. The list size gives the page count,
 * each position i returns fragments.get(i), and pages carry no titles.
 */
package cz.galvazo.fireposlite.ui.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.List;

public class CalculatorPagerMacroAdapter extends FragmentStatePagerAdapter {


    List<Fragment> fragments;

    public CalculatorPagerMacroAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.fragments=fragments;
    }


    @Override
    public Fragment getItem(int i) {

        return fragments.get(i);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

}
