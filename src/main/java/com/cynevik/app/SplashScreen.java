/*
 * Launch screen that resets per-session settings, starts preloading and periodic sync, then routes
 * either to a launch URL or to the main activity. onCreate applies preference defaults and starts
 * LoadTask. Its doInBackground does the resets and cleanup off the main thread, and onPostExecute
 * schedules the sync worker and performs the navigation. The task holds the activity weakly and
 * checks before each phase that it is alive and not finishing.
 */
package com.cynevik.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.cynevik.app.service.FeedPeriodicSyncWorker;
import com.cynevik.app.ui.activities.MainActivity;

import androidx.appcompat.app.AppCompatActivity;
import androidx.work.Constraints;
import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.NetworkType;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;

import rss.reader.core.AppConfig;
import rss.reader.core.PreloadTask;
import rss.reader.core.data.FeedRepository;
import rss.reader.core.data.model.Source;
import rss.reader.core.util.AppSettings;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public class SplashScreen extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // With readAgain false, XML defaults are written only the first time, so values the user
        // has changed are left untouched.
        PreferenceManager.setDefaultValues(this, R.xml.preferences, false);

        new LoadTask(this).execute();
    }

    public static class LoadTask extends AsyncTask<Void, Void, Void> {

        /**
         * A weak reference lets the activity be collected if it is destroyed while the task is
         * still running.
         */
        public final WeakReference<SplashScreen> screenRef;

        public LoadTask(SplashScreen screen) {
            screenRef = new WeakReference<>(screen);
        }

        @Override
        public Void doInBackground(Void ... voids) {
            try {
                SplashScreen ref = screenRef.get();
                if (ref == null || ref.isFinishing()) {
                    return null;
                }
                Context context = ref.getApplicationContext();

                MyApplication global = (MyApplication) context;
                // The repository is obtained first, which also opens the database singleton,
                // before the app config is initialised.
                FeedRepository repository = global.getRepository();

                AppConfig.initialize(context);

                // These settings are reset on every launch, not only the first. Each session
                // starts on all items, with no query and no selection.
                AppSettings.clearSelection(context);
                AppSettings.setSetupComplete(context, false);
                AppSettings.setCurrentQuery(context, "");
                AppSettings.setSelectedDrawerItem(context, R.id.nav_all_items);
                AppSettings.setNotificationsEnabled(context, true);

                PreferenceManager.getDefaultSharedPreferences(context)
                        .edit().putBoolean("is_rss_db_checked", false).apply();

                try {
                    List<Source> sources = repository.getSources();
                    if (sources != null && !sources.isEmpty()) {
                        // Every source is disabled and its last-sync time is set to 0. A failure
                        // here is logged and does not stop the item cleanup below.
                        for (Source source: sources) {
                            AppSettings.setFeedEnabled(context, source.id, false);
                            AppSettings.setFeedLastSync(context, source.id, 0);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    repository.database.getItemDao().cleanupItems();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // shutdown lets the queued preload task run to completion while refusing new work.
                // This method does not wait for it, so preloading may still be running when
                // navigation happens.
                ExecutorService preloadExecutor = Executors.newFixedThreadPool(3);
                preloadExecutor.execute(new PreloadTask(context, repository));
                preloadExecutor.shutdown();
            } catch (Exception e) {
                // Errors are only logged and the method returns normally, so onPostExecute still
                // runs.
                e.printStackTrace();
            }

            return null;
        }

        @Override
        public void onPostExecute(Void result) {
            // Runs on the main thread, and the activity may have gone away while the background
            // work ran.
            Activity activity = screenRef.get();
            if (activity == null || activity.isFinishing()) {
                return;
            }
            Context context = activity.getApplicationContext();

            try {
                long periodicInterval = 15;
                // Periodic work cannot run more often than every 15 minutes
                if (TimeUnit.MINUTES.toMillis(periodicInterval) < PeriodicWorkRequest.MIN_PERIODIC_INTERVAL_MILLIS) {
                    // For example, 10 minutes is 600000 ms, below the 900000 ms minimum, so the
                    // interval would become 15 minutes.
                    periodicInterval = TimeUnit.MILLISECONDS.toMinutes(PeriodicWorkRequest.MIN_PERIODIC_INTERVAL_MILLIS);
                }
                PeriodicWorkRequest.Builder builder = new PeriodicWorkRequest.Builder(FeedPeriodicSyncWorker.class, periodicInterval, TimeUnit.MINUTES);
                Constraints.Builder constraintsBuilder = new Constraints.Builder();
                constraintsBuilder.setRequiredNetworkType(NetworkType.CONNECTED);
                builder.setConstraints(constraintsBuilder.build());
                builder.addTag("tag_periodic_refresh_work");
                PeriodicWorkRequest workRequest = builder.build();
                // KEEP leaves an already-scheduled request with this unique name in place, so
                // repeated launches do not restart the schedule. The worker runs only while a
                // network is connected.
                WorkManager.getInstance(context).enqueueUniquePeriodicWork("periodic_refresh_work_name",
                        ExistingPeriodicWorkPolicy.KEEP, workRequest);
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                // If a non-empty launchURL extra is present, it is opened in a viewer and the
                // splash finishes without starting MainActivity. Any failure here falls through to
                // normal navigation.
                if (activity.getIntent() != null && activity.getIntent().getExtras() != null) {
                    Iterator<String> iterator = activity.getIntent().getExtras().keySet().iterator();

                    while (iterator.hasNext()) {
                        String key = iterator.next();
                        Object value = activity.getIntent().getExtras().get(key);
                        if (!TextUtils.isEmpty(key) && key.equals("launchURL") && value != null &&
                                !TextUtils.isEmpty(value.toString())) {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(value.toString()));
                            activity.startActivity(intent);
                            activity.finish();
                            return;
                        }
                    }
                }
            } catch (Exception e) {
                // ignore
            }

            Intent intent = new Intent();
            // CLEAR_TASK together with NEW_TASK makes MainActivity the root of a fresh task, so
            // Back does not return to the splash.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.setClass(activity, MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            activity.startActivity(intent);
            activity.finish();
        }
    }
}
