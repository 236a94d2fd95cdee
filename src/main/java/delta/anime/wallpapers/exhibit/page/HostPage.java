/*
 * Each subclass builds one fragment in createPaging, and onCreate puts it in place of the whole
 * content view.
 */
package delta.anime.wallpapers.exhibit.page;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

/**
 * A page that shows one paging as its content.
 */
public abstract class HostPage extends AppCompatActivity {

  protected abstract Fragment createPaging();

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Only on a first start: after a restore the fragment manager brings back its own fragment, so
    // a new one is neither built nor added.
    if (savedInstanceState == null) {
      getSupportFragmentManager().beginTransaction().replace(android.R.id.content, createPaging()).commit();
    }
  }
}
