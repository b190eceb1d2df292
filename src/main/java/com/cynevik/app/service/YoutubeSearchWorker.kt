/*
 * Runs one page of a video search and caches the results in the search table. doWork picks a
 * first-page URL or a next-page URL built from the stored page token, and fetchVideoIds collects
 * video ids from that page while saving the token for the following page. The ids are joined into
 * one details request, and fetchAndStoreVideos turns each returned item into a VideoItem with a
 * formatted duration and view count. The loading flag in AppSettings is cleared when the work
 * ends, whatever the outcome.
 */
package com.cynevik.app.service

import android.content.Context
import android.text.TextUtils
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.cynevik.app.MyApplication
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import rss.reader.core.AppConfig
import rss.reader.core.data.FeedHttpClient
import rss.reader.core.data.FeedRepository
import rss.reader.core.data.model.VideoItem
import rss.reader.core.util.AppSettings
import rss.reader.core.util.AppUtils
import rss.reader.core.util.TimeUtils
import org.json.JSONException
import org.json.JSONObject
import java.text.DecimalFormat
import java.util.ArrayList

class YoutubeSearchWorker(context: Context, params: WorkerParameters) : Worker(context, params) {
    /**
     * Any exception in the search is logged, and the method still clears the loading flag and
     * returns success, so the work is never retried.
     */
    override fun doWork(): Result {
        try {
            val appContext = applicationContext
            val application = appContext as MyApplication
            val mDataManager: FeedRepository = application.repository
            var httpClient = FeedHttpClient.create(true, 15L, 20L)
            if (AppConfig.isProxyEnabled()) httpClient = httpClient.newBuilder().proxy(AppConfig.getProxy()).build()
            val query = inputData.getString("search_query")
            val isLoadMore = inputData.getBoolean("is_load_more", false)
            // A load-more request with no stored token leaves the URL empty; toHttpUrl then
            // throws, and the catch below ends the work with nothing stored.
            var url = ""
            if (isLoadMore) {
                val token = AppSettings.getNextPageToken(appContext)
                if (!TextUtils.isEmpty(token)) {
                    url = AppUtils.buildSearchUrl(query, token, true)
                }
            } else {
                url = AppUtils.buildSearchUrl(query, "", false)
            }
            val ids = fetchVideoIds(appContext, httpClient, url)
            if (!ids.isEmpty()) {
                // All ids from the page go into one comma-separated details request, so the search
                // costs two HTTP calls.
                val joinIds = TextUtils.join(",", ids)
                val videoUrl: String = AppUtils.getVideosUrl(joinIds)
                fetchAndStoreVideos(mDataManager, httpClient, videoUrl)
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
        AppSettings.setLoading(applicationContext, false)
        return Result.Success()
    }

    fun executeRequest(client: OkHttpClient, videoUrl: String): Response {
        val realUrl = videoUrl.toHttpUrl()
        val req = Request.Builder().url(realUrl).build()
        return client.newCall(req).execute()
    }

    @Throws(JSONException::class)
    fun fetchVideoIds(context: Context, httpClient: OkHttpClient, url: String): List<String> {
        val ids: MutableList<String> = ArrayList()
        val response = executeRequest(httpClient, url)
        if (response.isSuccessful) {
            val jsonObject = JSONObject(response.body!!.string())
            val pageToken = AppSettings.getNextPageToken(context)
            if (!jsonObject.isNull("nextPageToken")) {
                val nextPageToken = jsonObject.getString("nextPageToken").trim { it <= ' ' }
                // The token is written only when it differs from the stored one, ignoring case.
                if (!pageToken.equals(nextPageToken, ignoreCase = true)) {
                    AppSettings.setNextPageToken(context, nextPageToken)
                }
            } else {
                // With no next-page token the stored token is cleared, so a later load-more builds
                // no URL.
                AppSettings.setNextPageToken(context, "")
            }
            val jsonArray = jsonObject.getJSONArray("items")
            // An item without an id object holding a videoId string is logged and skipped, and the
            // rest are still collected.
            for (i in 0 until jsonArray.length()) {
                try {
                    val item = jsonArray.getJSONObject(i)
                    val id = item.getJSONObject("id")
                    val videoId = id.getString("videoId")
                    ids.add(videoId)
                } catch (others: Exception) {
                    others.printStackTrace()
                }
            }
        }
        response.close()
        return ids
    }

    @Throws(JSONException::class)
    fun fetchAndStoreVideos(mDataManager: FeedRepository, httpClient: OkHttpClient, url: String) {
        val items: MutableList<VideoItem> = ArrayList()
        val response = executeRequest(httpClient, url)
        if (response.isSuccessful) {
            val jsonObject = JSONObject(response.body!!.string())
            val itemsArray = jsonObject.getJSONArray("items")
            // The formatter is created once per response and shared by every item's view count.
            val formatter = DecimalFormat("#,###,###")
            for (i in 0 until itemsArray.length()) {
                try {
                    val itemObject = itemsArray.getJSONObject(i)
                    val videoId = itemObject.getString("id")
                    val snippetObject: JSONObject = itemObject.getJSONObject("snippet")
                    val title = snippetObject.getString("title")
                    val publishedAt = snippetObject.getString("publishedAt")
                    val contentObject: JSONObject = itemObject.getJSONObject("contentDetails")
                    val statsObject: JSONObject = itemObject.getJSONObject("statistics")
                    var viewCount = statsObject.getString("viewCount")
                    val thumbnail = AppUtils.getThumbnailUrl(snippetObject, videoId)
                    // publishedAt is kept as the raw string and also converted to epoch
                    // milliseconds for sorting.
                    val publishedMillis = TimeUtils.toUnixMillis(publishedAt, true).toLong()
                    val channelTitle = if (!snippetObject.isNull("channelTitle")) snippetObject.getString("channelTitle") else ""
                    var secondsDuration: String
                    var rawDuration: String? = null
                    // The also block stores the duration string in rawDuration while the emptiness
                    // check runs, so it is read from JSON only once.
                    if (!contentObject.isNull("duration") && !TextUtils.isEmpty(contentObject.getString("duration").also { rawDuration = it })) {
                        secondsDuration = TimeUtils.formatDuration(rawDuration)
                        // The split pattern escapes the colon, so the formatted duration splits
                        // into its time units.
                        val parts = TextUtils.split(secondsDuration, "\\:")
                        val firstPart = parts[0]
                        // drop the leading zero of the first time unit
                        if (firstPart.startsWith("0")) {
                            // Only the first character of the whole string is removed, so a
                            // formatted 05:30 becomes 5:30 and 00:45 becomes 0:45.
                            secondsDuration = secondsDuration.substring(1)
                        }
                    } else {
                        secondsDuration = ""
                    }
                    if (!TextUtils.isEmpty(viewCount)) {
                        try {
                            // If formatting fails, the raw view count string is kept.
                            viewCount = AppUtils.formatViewCount(formatter, viewCount)
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                    items.add(VideoItem(videoId, title, channelTitle, publishedAt, publishedMillis, secondsDuration, viewCount, thumbnail))
                } catch (due: JSONException) {
                    due.printStackTrace()
                } catch (others: Exception) {
                    others.printStackTrace()
                }
            }
        }
        response.close()
        // Items are inserted in one batch after the response is closed; an empty result writes
        // nothing.
        if (!items.isEmpty()) mDataManager.database.getSearchDao().insertVideos(items)
    }
}
