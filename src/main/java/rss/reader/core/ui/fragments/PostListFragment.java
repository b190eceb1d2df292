/*
 * Hosts a ViewPager with one PageFragment per source, or a single bookmarks page, and acts on the
 * page on show. The sources are read on the shared IO executor and handed to showPages on the main
 * thread; until then pages is empty and currentPage returns null. Menu toggles store a setting and
 * reload every existing page. Search always works on the first page.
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

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;
import androidx.work.Data;

import com.cynevik.app.MyApplication;
import com.cynevik.app.R;

import rss.reader.core.data.model.Source;
import rss.reader.core.util.AppSettings;

import java.util.ArrayList;
import java.util.List;

/**
 * The items list: with "position" 1 a page for each source (all items), with 2 one page of
 * the bookmarks. Its menu searches, marks all as read, shows unread items only, sorts by date
 * and switches the list's layout.
 */
public class PostListFragment extends Fragment {

    public ViewPager pager;
    /**
     * Filled by showPages; the adapter reads ids, titles and the count from it.
     */
    private final List<Source> pages = new ArrayList<>();

    @Override
    public void onCreate(Bundle state) {
        super.onCreate(state);
        // Without this the menu callbacks below are not called.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle state) {
        pager = new ViewPager(requireContext());
        // The state pager adapter places its page fragments into the pager by this id, so the
        // pager needs one.
        pager.setId(R.id.view_pager);
        // Only position 2 gives the bookmarks page; a missing or any other value lists the
        // sources.
        boolean bookmarks = requireArguments().getInt("position", 1) == 2;
        MyApplication app = (MyApplication) requireContext().getApplicationContext();
        PageFragment.IO.execute(() -> {
            List<Source> sources = new ArrayList<>();
            if (bookmarks) {
                // Only the name is set; the id the Source constructor leaves becomes the page's
                // source id.
                Source page = new Source();
                page.name = app.getString(R.string.bookmarks);
                sources.add(page);
            } else {
                sources.addAll(app.getRepository().getSources());
            }
            new Handler(Looper.getMainLooper()).post(() -> showPages(sources));
        });
        return pager;
    }

    private void showPages(List<Source> sources) {
        // The result may arrive after the fragment has left; it is then dropped.
        if (!isAdded()) {
            return;
        }
        pages.addAll(sources);
        pager.setAdapter(new FragmentStatePagerAdapter(getChildFragmentManager(),
                FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @NonNull
            @Override
            public Fragment getItem(int position) {
                return PageFragment.newInstance(pages.get(position).id);
            }

            @Override
            public int getCount() {
                return pages.size();
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return pages.get(position).name;
            }
        });
    }

    /** The page on show, or null before the pages are there. */
    public PageFragment currentPage() {
        if (pager == null || pager.getAdapter() == null || pages.isEmpty()) {
            return null;
        }
        // instantiateItem returns the fragment the adapter already holds for that position, or
        // creates one through getItem.
        return (PageFragment) pager.getAdapter().instantiateItem(pager, pager.getCurrentItem());
    }

    public void refreshList() {
        PageFragment page = currentPage();
        if (page != null) {
            page.refreshList();
        }
    }

    private void reloadPages() {
        // Only existing page fragments are reloaded; a page the adapter dropped is built again
        // later, and its onCreateView loads with the new settings.
        for (Fragment fragment : getChildFragmentManager().getFragments()) {
            if (fragment instanceof PageFragment) {
                ((PageFragment) fragment).load();
            }
        }
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        inflater.inflate(R.menu.post_list, menu);
        // The checks mirror the stored settings; the invalidate after each handled action rebuilds
        // the menu, so they follow the toggles.
        menu.findItem(R.id.action_toggle_unread).setChecked(AppSettings.isUnreadOnly(requireContext()));
        menu.findItem(R.id.action_sort_by_date).setChecked(AppSettings.isOldestFirst(requireContext()));
        menu.findItem(R.id.action_toggle_layout).setChecked(AppSettings.isCompactLayout(requireContext()));
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        PageFragment page = currentPage();
        int id = item.getItemId();
        if (id == R.id.action_search) {
            PageFragment.askQuery(requireContext(), this::search);
        } else if (id == R.id.action_mark_all_as_read && page != null) {
            PageFragment.IO.execute(() -> {
                // Runs on the IO executor, so the write ends before the page's load reads.
                page.repository().database.getItemDao().markAllAsRead(page.sourceId());
                page.load();
            });
        } else if (id == R.id.action_toggle_unread) {
            AppSettings.setUnreadOnly(requireContext(), !AppSettings.isUnreadOnly(requireContext()));
            reloadPages();
        } else if (id == R.id.action_sort_by_date) {
            AppSettings.setOldestFirst(requireContext(), !AppSettings.isOldestFirst(requireContext()));
            reloadPages();
        } else if (id == R.id.action_toggle_layout) {
            AppSettings.setCompactLayout(requireContext(), !AppSettings.isCompactLayout(requireContext()));
            reloadPages();
        } else {
            return super.onOptionsItemSelected(item);
        }
        requireActivity().invalidateOptionsMenu();
        return true;
    }

    /** Turns to the first page, where the feeds' search stores its results, filters it and asks the feeds. */
    public void search(String query) {
        // Switches to page 0 without animation, so currentPage then returns that page.
        pager.setCurrentItem(0, false);
        PageFragment page = currentPage();
        if (page == null) {
            // Before the pages exist, the search is dropped.
            return;
        }
        page.searchQuery = query;
        AppSettings.setSearchActive(requireContext(), true);
        AppSettings.setSearchQuery(requireContext(), query);
        // The stored items are filtered at once, and the search run reloads the page when it
        // finishes.
        page.load();
        page.runAndReload(new Data.Builder().putBoolean("is_search", true).putString("search_query", query).build());
    }
}
