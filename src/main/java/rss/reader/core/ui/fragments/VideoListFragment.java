/*
 * Lists videos in a ListView fed by load, which merges stored search results with stored videos
 * and removes repeats. On opening it shows what is stored and enqueues a WorkManager sync.
 * Reaching the list's end asks for the next page of the channels or of the search, each gated by a
 * loading flag and a next-page token kept in AppSettings. reloadWhenDone watches every enqueued
 * chain and calls load once all its requests have finished.
 */
package rss.reader.core.ui.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.work.Data;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkContinuation;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.cynevik.app.MyApplication;
import com.cynevik.app.R;
import com.cynevik.app.service.FeedSearchWorker;
import com.cynevik.app.service.YoutubeSearchWorker;
import com.cynevik.app.service.YoutubeTypeSyncWorker;

import rss.reader.core.data.FeedRepository;
import rss.reader.core.data.model.ChannelItem;
import rss.reader.core.data.model.Video;
import rss.reader.core.data.model.VideoItem;
import rss.reader.core.util.AppSettings;
import rss.reader.core.util.AppUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * The videos of the app's channels, newest first. On open it refreshes the channels' titles
 * and then their videos; at the list's end it loads the next page. Its search asks the video
 * API and the video feeds and lists what they find. A tap opens the video.
 */
public class VideoListFragment extends Fragment {

    public ListView list;
    /** The search on show, or empty for the channels' videos. */
    public String searchQuery = "";
    private ArrayAdapter<Video> adapter;

    @Override
    public void onCreate(Bundle state) {
        super.onCreate(state);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle state) {
        list = new ListView(requireContext());
        // The root of simple_list_item_1 is a TextView, so the row from super.getView can be cast
        // and its text replaced by title and duration.
        adapter = new ArrayAdapter<Video>(requireContext(), android.R.layout.simple_list_item_1) {
            @NonNull
            @Override
            public View getView(int position, View view, @NonNull ViewGroup parent) {
                View row = super.getView(position, view, parent);
                Video video = getItem(position);
                ((android.widget.TextView) row).setText(video.title + "  " + video.duration);
                return row;
            }
        };
        list.setAdapter(adapter);
        list.setOnItemClickListener((parent, view, position, id) -> AppUtils.openUrl(requireContext(),
                "https://www.youtube.com/watch?v=" + adapter.getItem(position).videoId));
        list.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int first, int visible, int total) {
                // onScroll fires on every scroll step. With first 10, visible 5 and total 15, the
                // last row shows and a page is asked for. total > 0 keeps an empty list from
                // asking, and the loading flags stop repeats.
                if (total > 0 && first + visible >= total) {
                    if (searchQuery.isEmpty()) {
                        loadMore();
                    } else {
                        searchMore();
                    }
                }
            }
        });
        // Stored videos show at once, before the sync's chain finishes.
        load();
        sync(false);
        return list;
    }

    private FeedRepository repository() {
        return ((MyApplication) requireContext().getApplicationContext()).getRepository();
    }

    /** Shows the stored videos, or the search's results, each video once. */
    public void load() {
        FeedRepository repository = repository();
        String query = searchQuery.toLowerCase(Locale.ROOT);
        PageFragment.IO.execute(() -> {
            List<Video> videos = new ArrayList<>();
            // Search results come first only when a query is set; they get id 0 and, being first,
            // win the duplicate check below over stored copies.
            if (!query.isEmpty()) {
                for (VideoItem found : repository.database.getSearchDao().getVideos()) {
                    videos.add(new Video(0, found.videoId, found.title, found.channelTitle, found.publishedAt,
                            found.publishedMillis, found.duration, found.viewCount, found.thumbnail));
                }
            }
            for (Video video : repository.database.getVideoDao().getAll()) {
                if (video.title.toLowerCase(Locale.ROOT).contains(query)) {
                    videos.add(video);
                }
            }
            Set<String> shown = new HashSet<>();
            // HashSet.add returns false for an id already seen, so only the first copy stays: [A
            // from search, B, A stored] becomes [A from search, B].
            videos.removeIf(video -> !shown.add(video.videoId));
            new Handler(Looper.getMainLooper()).post(() -> {
                adapter.clear();
                adapter.addAll(videos);
            });
        });
    }

    /** Channel info first, then a page of each channel's videos (the next page with loadMore). */
    private void sync(boolean loadMore) {
        FeedRepository repository = repository();
        // The application context is used, so the background task and the workers do not hold the
        // fragment.
        android.content.Context context = requireContext().getApplicationContext();
        WorkManager workManager = WorkManager.getInstance(context);
        PageFragment.IO.execute(() -> {
            List<OneTimeWorkRequest> pages = new ArrayList<>();
            for (ChannelItem channel : repository.getChannels()) {
                // For a next page, channels already loading or with an empty next-page token are
                // skipped; a first sync takes every channel.
                if (loadMore && (AppSettings.isLoading(context, channel.id)
                        || AppSettings.getNextPageToken(context, channel.id).isEmpty())) {
                    continue;
                }
                // The flag is set before the request is queued, so scroll events in between skip
                // this channel.
                AppSettings.setLoading(context, channel.id, true);
                pages.add(new OneTimeWorkRequest.Builder(YoutubeTypeSyncWorker.class).setInputData(new Data.Builder()
                        .putInt("id", channel.id).putString("unique_id", channel.uniqueId)
                        .putBoolean("is_channel", channel.type == 1).putBoolean("is_load_more", loadMore).build()).build());
            }
            if (pages.isEmpty()) {
                return;
            }
            // A first sync puts a request with is_type_video false before all the channel
            // requests, which start together once it finishes; if it fails, WorkManager fails
            // those too. A next page starts the channel requests at once.
            WorkContinuation work = loadMore ? workManager.beginWith(pages) : workManager.beginWith(
                    new OneTimeWorkRequest.Builder(YoutubeTypeSyncWorker.class)
                            .setInputData(new Data.Builder().putBoolean("is_type_video", false).build()).build())
                    .then(pages);
            work.enqueue();
            // Posted to the main thread, because LiveData observers must be added there.
            new Handler(Looper.getMainLooper()).post(() -> reloadWhenDone(work));
        });
    }

    public void loadMore() {
        sync(true);
    }

    /** The search's next page, when it has one and none is loading. */
    private void searchMore() {
        android.content.Context context = requireContext();
        // The search uses the flag and token with no channel id; a page already loading or an
        // empty token means nothing is fetched.
        if (AppSettings.isLoading(context) || AppSettings.getNextPageToken(context).isEmpty()) {
            return;
        }
        AppSettings.setLoading(context, true);
        WorkContinuation work = WorkManager.getInstance(context).beginWith(new OneTimeWorkRequest.Builder(YoutubeSearchWorker.class)
                .setInputData(new Data.Builder().putString("search_query", searchQuery).putBoolean("is_load_more", true).build()).build());
        work.enqueue();
        reloadWhenDone(work);
    }

    private void reloadWhenDone(WorkContinuation work) {
        if (!isAdded()) {
            return;
        }
        // Returns while any request of the chain is unfinished, so load runs only once all have
        // finished, whatever their outcome.
        work.getWorkInfosLiveData().observe(getViewLifecycleOwner(), infos -> {
            for (WorkInfo info : infos) {
                if (!info.getState().isFinished()) {
                    return;
                }
            }
            load();
        });
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        menu.add(Menu.NONE, R.id.action_search, Menu.NONE, R.string.action_search);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() != R.id.action_search) {
            return super.onOptionsItemSelected(item);
        }
        PageFragment.askQuery(requireContext(), this::search);
        return true;
    }

    /** Asks the video API and the video feeds, and lists what they find. */
    public void search(String query) {
        // Set first, so every later load includes the search's stored results.
        searchQuery = query;
        FeedRepository repository = repository();
        AppSettings.setLoading(requireContext(), true);
        Data input = new Data.Builder().putString("search_query", query).build();
        WorkManager workManager = WorkManager.getInstance(requireContext());
        PageFragment.IO.execute(() -> {
            // Old results are cleared in the same IO task, before the new chain is queued, so both
            // parallel searches fill an empty table; the list keeps its old rows until both
            // finish.
            repository.database.getSearchDao().clear();
            WorkContinuation work = workManager.beginWith(List.of(
                    new OneTimeWorkRequest.Builder(YoutubeSearchWorker.class).setInputData(input).build(),
                    new OneTimeWorkRequest.Builder(FeedSearchWorker.class).setInputData(input).build()));
            work.enqueue();
            new Handler(Looper.getMainLooper()).post(() -> reloadWhenDone(work));
        });
    }
}
