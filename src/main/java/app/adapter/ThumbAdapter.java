/*
 * Shows wallpaper thumbnails in a RecyclerView for one TabParentPaging. Cells are sized once, when
 * created, from AppConfig: thumb size in compact mode, grid size otherwise. Each bind installs a
 * fresh drawee hierarchy whose progress drawable hides the cell's ProgressBar when loading
 * completes. It then asks CustomNetwork to load "thumb/" plus the item's file for
 * AppConfig.currentIndex. Taps go from the holder to the callback, which is cast to
 * TabParentPaging.ThumbClickHandler.
 */
package app.adapter;

import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.view.SimpleDraweeView;

import delta.anime.wallpapers.CustomNetwork;
import delta.anime.wallpapers.R;
import delta.anime.wallpapers.entity.EntWallPP;
import delta.anime.wallpapers.exhibit.paging.TabParentPaging;

import app.contract.ThumbListener;
import app.settings.AppConfig;
import delta.helper.CommonHelper;

import java.util.List;

public class ThumbAdapter extends RecyclerView.Adapter {
  /**
   * Set by the caller; null is treated as an empty list.
   */
  public List<EntWallPP> items;
  /**
   * Read only in onCreateViewHolder, so changing it later affects only newly created cells.
   */
  public boolean compact;
  public ThumbListener callback;
  
  public TabParentPaging paging;
  
  public ThumbAdapter(TabParentPaging paging, boolean compact){
    this.paging = paging;
    this.compact = compact;
  }
  
  @Override
  public int getItemCount() {
    return this.items==null ? 0 : this.items.size();
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    LayoutInflater inflater = LayoutInflater.from(parent.getContext());
    View view = inflater.inflate(R.layout.adapter_shrinks, parent, false);
    SimpleDraweeView thumbView = view.findViewById(R.id.a_thumb_view);
    ViewGroup.LayoutParams params = thumbView.getLayoutParams();
    // The compact size is set first and is replaced by the grid size when not compact.
    params.width = AppConfig.thumbWidth;
    params.height = AppConfig.thumbHeight;
    if(!this.compact){
      params.width = AppConfig.gridWidth;
      params.height = AppConfig.gridHeight;
    }
    thumbView.setLayoutParams(params);
    return new ThumbAdapter.ShrinkHolder(view);
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    ShrinkHolder shrinkHolder = (ShrinkHolder)holder;
    EntWallPP shrinkInfo = this.items.get(position);
    // A null entry returns before any binding, so a recycled cell keeps whatever it showed before.
    if(shrinkInfo==null){return;}

    // Shown again on every bind because ProgressDrawable hid it when the previous load finished.
    shrinkHolder.progress.setVisibility(View.VISIBLE);
    ThumbAdapter.ProgressDrawable progressDrawable = new ThumbAdapter.ProgressDrawable(shrinkHolder.progress);
    // Built per bind so the progress drawable refers to this holder's own ProgressBar.
    GenericDraweeHierarchy hierarchy = new GenericDraweeHierarchyBuilder(this.paging.getResources())
        .setProgressBarImage(progressDrawable)
        .build();

    shrinkHolder.thumb.setHierarchy(hierarchy);
    CustomNetwork.getInstance().getShrink(
        this.paging.getContext(), shrinkHolder.thumb,
        CommonHelper.startBuilder("thumb/").append(shrinkInfo.file).toString(),
        AppConfig.currentIndex
    );
  }

  /**
   * Not static, so the click listener can read the adapter's current items and callback.
   */
  public class ShrinkHolder extends RecyclerView.ViewHolder{
    public SimpleDraweeView thumb;
    public ProgressBar progress;
    
    public ShrinkHolder(View itemView) {
      super(itemView);
      this.thumb = itemView.findViewById(R.id.a_thumb_view);
      this.progress = itemView.findViewById(R.id.a_thumb_view_progress);
      
      this.thumb.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          // getAdapterPosition is read at click time, so the item taken from items matches the
          // list as it is now.
          int position = getAdapterPosition();
          // No position while the item is removed or the list refreshes: nothing to open.
          if (position == RecyclerView.NO_POSITION) {
            return;
          }
          ThumbListener callback = ThumbAdapter.this.callback;
          EntWallPP thumb = ThumbAdapter.this.items.get(position);
          ((TabParentPaging.ThumbClickHandler)callback).onThumbClick(position, thumb);
        }
      });
    }
  }

  /**
   * Fresco reports load progress as the drawable level, from 0 to 10000. At 10000 the load is
   * done, and this drawable hides the bar.
   */
  public static class ProgressDrawable extends AnimationDrawable{
    public ProgressBar progressBar;

    public ProgressDrawable(ProgressBar progressBar){
      this.progressBar = progressBar;
    }

    @Override
    public boolean onLevelChange(int level) {
      if(level>=10000){
        this.progressBar.setVisibility(View.GONE);
      }
      // Passing the level on keeps AnimationDrawable's own level handling.
      return super.onLevelChange(level);
    }
  }
}
