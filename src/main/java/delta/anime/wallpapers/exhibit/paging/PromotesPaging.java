/*
 * Lists other apps to promote. onCreateView builds the list with a PromoteAdapter, and
 * onActivityCreated starts a plain thread that fetches apps.json through CustomNetwork, parses it
 * with Gson and drops this app's own package. Every UI change from that thread, whether hiding the
 * spinner, filling the adapter or showing the not-found toast, is posted to the main-looper
 * handler.
 */
package delta.anime.wallpapers.exhibit.paging;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import delta.anime.wallpapers.CustomNetwork;
import delta.anime.wallpapers.R;
import delta.anime.wallpapers.entity.EntPromoteApp;
import delta.anime.wallpapers.entity.EntPromoteAppList;

import app.adapter.PromoteAdapter;


public class PromotesPaging extends Fragment {
    public View rootView;

    public ProgressBar progressBar;

    public RecyclerView recyclerView;

    public PromoteAdapter adapter;

    /**
     * Main-looper handler; the loader thread reaches the UI only through it.
     */
    public Handler handler = new Handler(Looper.getMainLooper());

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Runs after onCreateView, so progressBar and adapter are already set when the thread uses
        // them.
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                String json = null;
                try {
                    String filePath = "apps.json";
                    // Any exception from the fetch is printed and leaves json null.
                    json = CustomNetwork.getInstance().connectPromotesPath(getContext(), filePath);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // The spinner is hidden as soon as the fetch returns, whether or not it succeeded.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        progressBar.setVisibility(View.GONE);
                    }
                });

                // A null body ends the run here: the spinner is gone and no toast is shown.
                if (json != null) {
                    Gson gson = new Gson();
                    EntPromoteAppList parsed = null;
                    try {
                        parsed = gson.fromJson(json, EntPromoteAppList.class);
                    } catch (JsonParseException e) {
                        e.printStackTrace();
                    }
                    final EntPromoteAppList appList = parsed;
                    // ok > 0 marks a successful response. Otherwise, as for an empty or unreadable
                    // body, the "not found" toast is shown.
                    if (appList != null && appList.ok > 0) {

                        // Drop this app itself from the promoted list
                        for (int i = 0; appList.entPromoteAppList != null && i < appList.entPromoteAppList.size(); i++) {
                            EntPromoteApp app = appList.entPromoteAppList.get(i);
                            if (app != null) {
                                Context context = getContext();
                                if (context !=null && context.getPackageName().equals(app.packageName)) {
                                    appList.entPromoteAppList.remove(app);
                                }
                            }
                        }
                        // A list that is absent or left empty after filtering gets the same
                        // not-found toast as a failed response.
                        if (appList.entPromoteAppList != null && appList.entPromoteAppList.size() > 0) {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    // The adapter's list is swapped and redrawn on the main
                                    // thread, so the RecyclerView is only updated from the UI
                                    // thread.
                                    adapter.apps = appList.entPromoteAppList;
                                    adapter.notifyDataSetChanged();
                                }
                            });
                        }else {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    // The toast uses the application context and is skipped if the
                                    // fragment is detached by the time the post runs.
                                    Activity activity = getActivity();
                                    if (activity != null) {
                                        Toast.makeText(activity.getApplicationContext(), R.string.toast_promote_app_no_found, Toast.LENGTH_SHORT).show();
                                    }
                                }
                            });
                        }
                    }else {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                Activity activity = getActivity();
                                if (activity != null) {
                                    Toast.makeText(activity.getApplicationContext(), R.string.toast_promote_app_no_found, Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                    }
                }
            }
        };
        // Each call starts a new thread, keeping the network fetch and parsing off the main
        // thread.
        Thread thread = new Thread(runnable);
        thread.start();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedState) {
        // A view kept from an earlier call is detached from its old parent and returned with its
        // adapter and list as they were.
        if (rootView !=null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
            return rootView;
        }
        rootView = inflater.inflate(R.layout.paging_promotes, container, false);

        progressBar = rootView.findViewById(R.id.more_app_progress_bar);
        recyclerView = rootView.findViewById(R.id.more_app_list);
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(manager);

        // The adapter is created with the view and filled later by the loader thread through the
        // handler.
        adapter = new PromoteAdapter(getContext());
        recyclerView.setAdapter(adapter);
        return rootView;
    }
}
