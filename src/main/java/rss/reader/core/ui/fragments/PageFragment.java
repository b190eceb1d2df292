/*
 * Shows the items of one source, or the bookmarks, in a ListView. Its data is read from the
 * database on the shared IO executor and posted back to the main thread. load is the one way the
 * list fills: on view creation, after a long press toggles a bookmark, when the ITEMS_CHANGED_AT
 * preference changes, and when a sync started by runAndReload finishes. The preference listener
 * lives from onCreateView to onDestroyView.
 */
package rss.reader.core.ui.fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.work.Data;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.cynevik.app.MyApplication;
import com.cynevik.app.R;
import com.cynevik.app.service.FeedSyncWorker;

import rss.reader.core.data.FeedRepository;
import rss.reader.core.data.model.Item;
import rss.reader.core.util.AppSettings;
import rss.reader.core.util.AppUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Consumer;

/**
 * One page of the items list: the items of a source, newest first, or the bookmarked ones
 * (source 0). A tap opens an item's link; a long press bookmarks it or takes the bookmark away.
 */
public class PageFragment extends Fragment {

    /**
     * Static and single-threaded, and also used by PostListFragment and VideoListFragment, so
     * database tasks run one at a time in the order queued. A bookmark write therefore finishes
     * before the load queued after it reads.
     */
    static final ExecutorService IO = Executors.newSingleThreadExecutor();

    /**
     * Matched case-insensitively against title and summary; the empty default matches every item.
     */
    public String searchQuery = "";
    public ListView list;
    private ArrayAdapter<Item> adapter;
    /** Reloads the list when a refresh has stored new items. */
    private final SharedPreferences.OnSharedPreferenceChangeListener itemsChanged = (preferences, key) -> {
        // Any other preference change is ignored.
        if (AppSettings.ITEMS_CHANGED_AT.equals(key)) {
            load();
        }
    };

    public static PageFragment newInstance(int sourceId) {
        PageFragment fragment = new PageFragment();
        Bundle args = new Bundle();
        args.putInt("source_id", sourceId);
        fragment.setArguments(args);
        return fragment;
    }

    public int sourceId() {
        // A positive id selects a source's items; load treats any other value as the bookmarks.
        return requireArguments().getInt("source_id");
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle state) {
        list = new ListView(requireContext());
        adapter = new ArrayAdapter<Item>(requireContext(), 0) {
            @NonNull
            @Override
            public View getView(int position, View view, @NonNull ViewGroup parent) {
                // Read for each row, so a layout switch shows on the next load.
                boolean compact = AppSettings.isCompactLayout(getContext());
                View row = inflater.inflate(compact ? android.R.layout.simple_list_item_1
                        : android.R.layout.simple_list_item_2, parent, false);
                Item item = getItem(position);
                ((TextView) row.findViewById(android.R.id.text1)).setText((item.isFavorite ? "\u2605 " : "") + item.title);
                if (!compact) {
                    ((TextView) row.findViewById(android.R.id.text2)).setText(item.summary);
                }
                return row;
            }
        };
        list.setAdapter(adapter);
        list.setOnItemClickListener((parent, view, position, id) ->
                AppUtils.openUrl(requireContext(), adapter.getItem(position).link));
        // Returning true consumes the press, so the tap listener does not also open the link.
        list.setOnItemLongClickListener((parent, view, position, id) -> {
            Item item = adapter.getItem(position);
            IO.execute(() -> {
                // Flips the bookmark from the row's current value, then reloads so the star prefix
                // follows.
                repository().database.getItemDao().setFavorite(item.id, !item.isFavorite);
                load();
            });
            return true;
        });
        // The field is registered rather than a fresh lambda, so the same object can be
        // unregistered in onDestroyView.
        AppSettings.registerListener(requireContext(), itemsChanged);
        load();
        return list;
    }

    @Override
    public void onDestroyView() {
        AppSettings.unregisterListener(requireContext(), itemsChanged);
        super.onDestroyView();
    }

    FeedRepository repository() {
        return ((MyApplication) requireContext().getApplicationContext()).getRepository();
    }

    /** Reads the page's items again, as the list's settings and search select them. */
    public void load() {
        // load can run from the IO thread or a preference callback after the fragment has left its
        // activity; with no context it does nothing.
        if (getContext() == null) {
            return;
        }
        FeedRepository repository = repository();
        // Settings, query and id are read once here, so one load uses a consistent set even if
        // they change while the task waits.
        boolean unreadOnly = AppSettings.isUnreadOnly(getContext());
        boolean oldestFirst = AppSettings.isOldestFirst(getContext());
        // Lower-cased with the root locale, so News finds news whatever the device locale; a null
        // query counts as empty.
        String query = searchQuery == null ? "" : searchQuery.toLowerCase(Locale.ROOT);
        int sourceId = sourceId();
        IO.execute(() -> {
            List<Item> items = new ArrayList<>();
            for (Item item : sourceId > 0 ? repository.database.getItemDao().getBySource(sourceId)
                    : repository.database.getItemDao().getFavorites()) {
                // Title and summary are joined with a space, so a title Big and a summary Day form
                // big day, which a query spanning both can match.
                String text = (item.title + " " + item.summary).toLowerCase(Locale.ROOT);
                if ((!unreadOnly || !item.isRead) && text.contains(query)) {
                    items.add(item);
                }
            }
            // Reverses the DAO's order rather than sorting.
            if (oldestFirst) {
                Collections.reverse(items);
            }
            new Handler(Looper.getMainLooper()).post(() -> {
                adapter.clear();
                adapter.addAll(items);
            });
        });
    }

    /** Reloads the page and refreshes its source's feeds, reloading again when that is done. */
    public void refreshList() {
        // Stored items show at once; an id of 0 or below starts no sync and is only reloaded.
        load();
        if (sourceId() > 0) {
            runAndReload(new Data.Builder().putBoolean("is_category", true).putInt("id", sourceId()).build());
        }
    }

    void runAndReload(Data input) {
        OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(FeedSyncWorker.class).setInputData(input).build();
        WorkManager workManager = WorkManager.getInstance(requireContext());
        workManager.enqueue(request);
        // The observer is bound to the view's lifecycle, so it stops with the view; isFinished is
        // true for success, failure and cancellation alike.
        workManager.getWorkInfoByIdLiveData(request.getId()).observe(getViewLifecycleOwner(), info -> {
            if (info != null && info.getState().isFinished()) {
                load();
            }
        });
    }

    /** Asks for a search query and hands it on. */
    static void askQuery(Context context, Consumer<String> onQuery) {
        // Only the OK button reports, passing the text as typed, which may be empty.
        EditText input = new EditText(context);
        new AlertDialog.Builder(context).setTitle(R.string.action_search).setView(input)
                .setPositiveButton(R.string.ok, (dialog, which) -> onQuery.accept(input.getText().toString()))
                .show();
    }

    public void scrollToTop() {
        list.setSelection(0);
    }
}
