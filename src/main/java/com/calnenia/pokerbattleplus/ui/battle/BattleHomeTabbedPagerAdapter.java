/*
 * Supplies a ViewPager with page views built in advance and keyed by position, plus tab titles by
 * position. instantiateItem adds the stored view to the container and destroyItem removes it
 * again, so the same View objects are reused each time a page comes back.
 */
package com.calnenia.pokerbattleplus.ui.battle;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class BattleHomeTabbedPagerAdapter extends PagerAdapter {

    private Map<Integer,View> pages;
    private List<String> tabNames;

    public BattleHomeTabbedPagerAdapter(Map<Integer, View> pages, List<String> tabNames) {
        this.pages = pages;
        // Tab names are copied into a new list, so later changes to the caller's list leave the
        // titles unchanged. The page map is kept as given, so getCount reflects any later change
        // to it.
        this.tabNames = new ArrayList<String>(tabNames);
    }

    @Override
    public int getCount() {
        synchronized (this){
            return pages.size();
        }
    }

    @Override
    public CharSequence getPageTitle(int position) {

        // Positions past the end of the name list get an empty title. For example, three pages
        // with two names give "" at position 2.
        if(tabNames.size()>position){
            return tabNames.get(position);
        }else{
            return "";
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        synchronized (this) {
            View v = pages.get(position);
            container.addView(v, 0);
            return v;
        }
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View)object);

    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
