/*
 * A fragment that shows a three-column grid of wallpaper thumbnails, nine per page, read from the
 * local database and filtered by the configured restriction range. On the first resume it counts
 * the rows, loads a block of up to 108 rows around currentPage and posts that page's nine items to
 * the adapter on the main thread. Later resumes refresh only when the subclass's reload flag is
 * set. Database work runs on a single-thread executor, so tasks run in the order they are queued,
 * while adapter updates go through the main-thread handler.
 */
package delta.anime.wallpapers.exhibit.paging;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import delta.anime.wallpapers.R;
import delta.anime.wallpapers.entity.EntWallPP;
import delta.anime.wallpapers.exhibit.page.LGPage;

import app.adapter.ThumbAdapter;
import app.contract.ThumbListener;
import app.paging.tasks.PriorPageTask;
import app.paging.tasks.NextPageTask;
import app.paging.tasks.PagesRefreshTask;
import app.paging.tasks.PagesResetTask;
import app.ads2.BannerManager;
import app.settings.AppConfig;
import app.db.WallDatabase;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Paging for tabs Gallery.
 * Responsible for browse a grid of thumbnails.
 * Loads the data page by page from cache.
 */
public class TabParentPaging extends Fragment {

    /**
     * Reassigned from the application context at each count or load, so it is set only after one
     * of those has run.
     */
    public WallDatabase cache;

    public String sortColumn;
    /**
     * Appended after sortColumn in every query, so results are newest or highest first unless
     * changed.
     */
    public String sortOrder = "DESC";

    /**
     * Holds one block of up to 108 rows; showPage slices nine of them by the page's position
     * within the block.
     */
    public ArrayList<EntWallPP> pageItems = new ArrayList<>();
    public boolean loaded = false;
    public int totalCount = 0;
    public int pageCount = 0;
    public int currentPage = 0;  //range: 0..(pageCount-1)
    /**
     * While true, nextPage and priorPage queue nothing.
     */
    public boolean loading = false;

    public Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * A single thread, so loads, refreshes and page moves never overlap and run in submission
     * order.
     */
    public ExecutorService worker = Executors.newFixedThreadPool(1);

    public View rootView;
    public RecyclerView grid;
    public ThumbAdapter adapter;
    public ProgressBar progress;
    public FrameLayout priorButton;
    public FrameLayout nextButton;
    public int pendingCount;
    public boolean bannerStarted = false;
    public BannerManager banner;
    public int pagingMode;
    public int scrollPos;

    /**
     * Reload-flag hook for subclasses; the base class never requests a refresh. onResume reads it
     * with mode 0 and clears it with mode 1.
     */
    public boolean isFlagSet(int mode) {
        return false;
    }

    public void setFlag(boolean value, int mode) {
    }

    //visual touch events
    public View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.thumb_button_prior_layout:
                    TabParentPaging.this.priorPage();
                    break;
                case R.id.thumb_button_next_layout:
                    TabParentPaging.this.nextPage();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Adds a callback carrying the grid position and the tapped entry.
     */
    public interface ThumbClickHandler extends ThumbListener {
        void onThumbClick(int position, EntWallPP thumb);
    }

    /*
     * Listener for the items of the thumbnail grid: opens the full-size page, with the paging
     * mode as request code
     */
    public ThumbListener thumbListener = new ThumbClickHandler() {
        @Override
        public void onThumbClick(int position, EntWallPP thumb) {
            Intent intent = new Intent(getContext(), LGPage.class);
            intent.putExtra(LGPage.PHOTO_NAME, thumb.file);
            intent.putExtra(LGPage.POSITION, position);
            intent.putExtra(LGPage.PAGING_MODE, pagingMode);
            startActivityForResult(intent, pagingMode);
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * The view is built once and kept across recreations; a reused view is first detached from its
     * old parent, since a view can have only one parent, and comes back with its adapter and
     * current page intact.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        } else {
            rootView = inflater.inflate(R.layout.paging_shrinks_grid, container, false);
            grid = rootView.findViewById(R.id.thumb_grid);
            progress = rootView.findViewById(R.id.thumb_fragment_progress);
            priorButton = rootView.findViewById(R.id.thumb_button_prior_layout);
            priorButton.setOnClickListener(clickListener);
            nextButton = rootView.findViewById(R.id.thumb_button_next_layout);
            nextButton.setOnClickListener(clickListener);
            if (pagingMode != 3 && pagingMode != 4) {
                adapter = new ThumbAdapter(this, true);
            } else {
                adapter = new ThumbAdapter(this, false);
            }
            adapter.callback = thumbListener;
            // Three columns, so a page of nine fills three rows.
            GridLayoutManager gridMan = new GridLayoutManager(getContext(), 3);
            grid.setLayoutManager(gridMan);
            grid.setAdapter(adapter);
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The first resume queues count, load, show and flag-clear as one task, so they run in
        // that order on the worker thread.
        if (!loaded) {
            loaded = true; //set loaded to skip this section next time on the screen
            worker.execute(new Runnable() {
                @Override
                public void run() {
                    updatePageCount(); //at the first launch, load database to know the total count
                    loadPage(currentPage);
                    showPage(currentPage);
                    setFlag(false, 1);
                }
            });
        } else if (isFlagSet(0)) {
            refresh();
            setFlag(false, 1);
        }
        // The banner is created at most once per fragment instance, and only when both a context
        // and the root view exist.
        if (bannerStarted == false) {
            bannerStarted = true;
            //prepare the banner ads
            Context context = getContext();
            if (context != null) {
                if (rootView != null) {
                    banner = new BannerManager(context, rootView, pagingMode);
                    banner.loadAds();
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        if (banner != null) {
            banner.release();
        }
        super.onDestroy();
    }

    /**
     * Rounds up: 20 rows give 20/9 = 2 with remainder 2, so 3 pages; zero rows give zero pages.
     */
    public void updatePageCount() {
        countPages();
        pageCount = totalCount / 9;
        if (totalCount % 9 != 0) {
            pageCount++;
        }
    }

    /**
     * Counts distinct files in the restriction range under the database class lock. A null context
     * leaves totalCount unchanged, while a failed query sets it to 0.
     */
    public void countPages() {
        Context context = getContext();
        if (context != null) {
            cache = WallDatabase.getInstance(context.getApplicationContext());
            int catLimitMin = AppConfig.settings.limitsSketchy;
            int catLimitMax = AppConfig.settings.limitsSfw;
            int count = 0;
            try {
                String sql = "SELECT COUNT(DISTINCT file) FROM wallad WHERE restricts BETWEEN " + catLimitMin + " AND "
                        + catLimitMax + ";";
                synchronized (WallDatabase.class) {
                    Cursor cursor = cache.database.rawQuery(sql, null);
                    if (cursor.moveToNext()) {
                        count = cursor.getInt(0);
                        cursor.close();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            totalCount = count;
        }
    }

    public void loadPage(int p) {
        Context context = getContext();
        if (context != null) {
            cache = WallDatabase.getInstance(context.getApplicationContext());
            //calculate parts of the query
            int block = (p * 9) / 108;
            int offset = block * 108;
            int catLimitMin = AppConfig.settings.limitsSketchy;
            int catLimitMax = AppConfig.settings.limitsSfw;
            int numRecs = 108;
            //prepare a virtual page
            pageItems = cache.queryWallpapers(catLimitMin, catLimitMax, sortColumn, sortOrder, offset, numRecs);
        }
    }

    /**
     * Mode 1 queues a reset task and every other mode a refresh task; either runs after any work
     * already queued.
     */
    public void refresh() {
        if (pagingMode == 1) {
            worker.execute(new PagesResetTask(this));
        } else {
            worker.execute(new PagesRefreshTask(this));
        }
    }

    /*
     * Load 9 wallpapers placed in random order. Move categories limits into the query.
     */
    public void loadRandom() {
        Context context = getContext();
        if (context != null) {
            cache = WallDatabase.getInstance(context.getApplicationContext());
            //this query will be executed on the new thread
            String sqlOrder = "RANDOM()";
            int numRecs = 9;
            int catLimitMin = AppConfig.settings.limitsSketchy;
            int catLimitMax = AppConfig.settings.limitsSfw;
            // Passes RANDOM() as the sort column so the same helper returns nine random rows from
            // offset 0; pageItems is left unchanged.
            final List<EntWallPP> randPageItems = cache.queryWallpapers(catLimitMin, catLimitMax, sqlOrder, sortOrder, 0, numRecs);
            //the remaining part will be executed on UI thread
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    adapter.items = randPageItems;
                    adapter.notifyDataSetChanged();
                }
            });
        }
    }

    public void showPage(int p) {
        // Offset within the block: page 13 gives 117 % 108 = 9, so rows 9 to 17. end is capped at
        // the list size, and a page beyond the loaded rows posts nothing, leaving the grid as it
        // was.
        int offset = (p * 9) % 108;
        int end = Math.min(offset + 9, pageItems.size());
        if (end > offset) {
            // subList is a view backed by pageItems and is handed to the adapter as it is.
            final List<EntWallPP> visible = pageItems.subList(offset, end);
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    adapter.items = visible;
                    adapter.notifyDataSetChanged();
                }
            });
        }
    }

    private void nextPage() {
        // The lock is on the class, so it is shared by every tab instance; loading is read under
        // it before the task is queued.
        synchronized (TabParentPaging.class) {
            if (loading==false) {
                worker.execute(new NextPageTask(this));
            }
        }
    }

    private void priorPage() {
        synchronized (TabParentPaging.class) {
            if (loading==false) {
                worker.execute(new PriorPageTask(this));
            }
        }
    }
}
