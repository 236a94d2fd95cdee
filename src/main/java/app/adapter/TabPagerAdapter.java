package app.adapter;

import android.content.Context;

import b.m.a.g;

import delta.anime.wallpapers.R;
import delta.anime.wallpapers.exhibit.paging.TabParentPaging;

import java.util.ArrayList;

public class TabPagerAdapter extends b.m.a.n {
  /**
   * Position i gets titleIds[i], so pagings must be in this order and have no more than three
   * entries.
   */
  public static final int[] titleIds = {
      R.string.paging_newest,
      R.string.paging_hottest,
      R.string.paging_shuffle
  };

  public Context context;
  public ArrayList<TabParentPaging> pagings;

  public TabPagerAdapter(Context context, ArrayList pagings, g fm, int behavior) {
    super(fm, behavior);
    this.context = context;
    this.pagings = pagings;
  }

  @Override
  public CharSequence d(int position) {
    // Title for a page position, looked up in titleIds.
    return this.context.getResources().getString(titleIds[position]);
  }

  @Override
  public int c() {return this.pagings==null ? 0 : this.pagings.size();}
}
