package delta.anime.wallpapers.exhibit.page;

import androidx.fragment.app.Fragment;

import delta.anime.wallpapers.exhibit.paging.SearchEndPaging;

/**
 * The search results grid: the query and its count come from CustomTool.showSearchDialog.
 */
public class SearchEndPage extends HostPage {

  @Override
  protected Fragment createPaging() {
    SearchEndPaging paging = SearchEndPaging.obtain("_id", 4);
    // The where clause is taken from the extra as it is. A missing extra leaves it null, and a
    // missing count gives 0.
    paging.whereClause = getIntent().getStringExtra("keywordsSql");
    paging.totalCount = getIntent().getIntExtra("searchResultsSize", 0);
    return paging;
  }
}
