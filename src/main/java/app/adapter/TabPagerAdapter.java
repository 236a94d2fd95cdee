/*
 * Supplies a ViewPager with a caller-given list of paging fragments, one per tab, titled from a
 * fixed array of string resources.
 */
package app.adapter;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import delta.anime.wallpapers.R;
import delta.anime.wallpapers.exhibit.paging.TabParentPaging;

import java.util.ArrayList;

public class TabPagerAdapter extends FragmentPagerAdapter {
  /**
   * getPageTitle looks titles up by position, so pagings must hold no more than these three
   * entries.
   */
  public static final int[] titleIds = {
      R.string.paging_newest,
      R.string.paging_hottest,
      R.string.paging_shuffle
  };

  public Context context;
  public ArrayList<TabParentPaging> pagings;

  public TabPagerAdapter(Context context, ArrayList pagings, FragmentManager fm, int behavior) {
    super(fm, behavior);
    this.context = context;
    this.pagings = pagings;
  }

  @Override
  public CharSequence getPageTitle(int position) {
    return this.context.getResources().getString(titleIds[position]);
  }

  @Override
  public Fragment getItem(int position) {
    // The fragment comes straight from the list, so the same instances are reused for their
    // positions.
    return this.pagings.get(position);
  }

  @Override
  public int getCount() {return this.pagings==null ? 0 : this.pagings.size();}
}
