/*
 * Searches every feed of the repository's first source for a query string taken from the worker
 * input and stores the returned videos. doWork builds one OkHttp client, optionally behind the
 * configured proxy, and for each feed builds a URL, fetches it and hands the response to
 * processResponse. An I/O failure on a feed retries that feed through parseFallbackPage with jsoup
 * instead. Both paths parse JSON with FeedParser and end in storeVideos, which merges the results
 * into the video table by key or by title and publish time.
 */
package com.cynevik.app.service

import android.content.Context
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.cynevik.app.MyApplication
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import org.jsoup.Jsoup
import org.jsoup.nodes.Document
import rss.reader.core.AppConfig
import rss.reader.core.data.FeedHttpClient
import rss.reader.core.data.FeedRepository
import rss.reader.core.data.model.Feed
import rss.reader.core.data.model.Video
import rss.reader.core.parser.FeedParser
import rss.reader.core.util.AppUtils
import org.json.JSONArray
import org.json.JSONObject
import java.io.IOException
import java.util.ArrayList
import java.util.Collections
import java.util.concurrent.TimeUnit

class FeedSearchWorker(var context: Context, params: WorkerParameters) : Worker(context, params) {

    /**
     * Per-feed failures are caught inside the loop, so one bad feed does not stop the others from
     * being searched.
     */
    override fun doWork(): Result {
        try {
            if (context == null)
                context = applicationContext
            val application = context as MyApplication
            val mDataManager: FeedRepository = application.repository
            val query = inputData.getString("search_query")
            var httpClient = FeedHttpClient.create(true, 15L, 20L)
            // The proxy is set on a rebuilt client, so every request in the loop below goes
            // through it.
            if (AppConfig.isProxyEnabled()) httpClient = httpClient.newBuilder().proxy(AppConfig.getProxy()).build()
            val categories = mDataManager.sources
            // Only the feeds of the first source are searched; an empty source list throws here
            // and is caught by the outer handler, so nothing is fetched.
            val mList: List<Feed>? = mDataManager.getFeeds(categories[0].id)
            if (mList != null) {
                // The list is reversed in place, so feeds are visited from last to first as
                // getFeeds returned them.
                Collections.reverse(mList)
                for (source in mList) {
                    val url: String
                    try {
                        // Type 1 feeds build a search URL from encodedQuery and are answered with
                        // a JSON object; every other type builds a feed URL from encodedName and
                        // is answered with a JSON array.
                        url = if (source.type == 1)
                            AppUtils.buildSearchUrl(query, source.encodedQuery)
                        else
                            AppUtils.buildFeedUrl(query, source.encodedName)
                        processResponse(fetchResponse(httpClient, url), mDataManager, source)
                    } catch (io: IOException) {
                        io.printStackTrace()
                        // Only I/O errors get the jsoup retry; parse or other failures in the
                        // block above are logged and the feed is skipped.
                        parseFallbackPage(mDataManager, source, query)
                    } catch (others: Exception) {
                        others.printStackTrace()
                    }
                }
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
        // Success is returned even after failures, so WorkManager never retries this work.
        return Result.Success()
    }

    // Loads the feed a second way when the HTTP client request fails with an I/O error
    fun parseFallbackPage(mDataManager: FeedRepository, source: Feed, query: String?) {
        var url: String
        try {
            val isIdMode = source.type == 1
            if (isIdMode)
                url = AppUtils.buildSearchUrl(query, source.encodedQuery)
            else
                url = AppUtils.buildFeedUrl(query, source.encodedName)
            val request = Jsoup.connect(url)
            request.ignoreContentType(true)
            // Requests the same URL through jsoup with a desktop browser user agent.
            request.userAgent("Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/67.0.3396.99 Safari/537.36")
            request.timeout(TimeUnit.SECONDS.toMillis(10L).toInt())
            // The fetched page body text is treated as raw JSON, with the same object or array
            // choice as in processResponse.
            val document: Document = request.get()
            val parser = FeedParser()
            val videos: List<Video>
            if (isIdMode) {
                val jsonObject = JSONObject(document.body().text())
                videos = parser.parseObject(source.id, jsonObject)
            } else {
                val jsonArray = JSONArray(document.body().text())
                videos = parser.parseArray(source.id, jsonArray)
            }
            storeVideos(mDataManager, videos)
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    /**
     * Parses a successful response body as a JSON object (type 1) or array (other types) and
     * stores the videos; the body is closed whatever the outcome.
     */
    fun processResponse(response: Response, mDataManager: FeedRepository, source: Feed) {
        var jsonString: String?
        val isIdMode = source.type == 1
        try {
            // The body is read only when the response is successful. Otherwise nothing is stored,
            // but the body is still closed below.
            if (response.isSuccessful) {
                try {
                    val parser = FeedParser()
                    val videos: List<Video>
                    // The body is read once here into a string, which is then parsed.
                    jsonString = AppUtils.readStream(response.body!!.byteStream())
                    if (isIdMode) {
                        val jsonObject = JSONObject(jsonString)
                        videos = parser.parseObject(source.id, jsonObject)
                    } else {
                        val jsonArray = JSONArray(jsonString)
                        videos = parser.parseArray(source.id, jsonArray)
                    }
                    storeVideos(mDataManager, videos)
                } catch (e: Exception) {
                    // a body that cannot be read or parsed is skipped silently
                } finally {
                    response.body!!.byteStream().close()
                }
            }
        } catch (others: Exception) {
            others.printStackTrace()
        }
        try {
            // This close runs for successful and failed responses alike, so the connection is
            // released in every case.
            response.body!!.close()
        } catch (x: Exception) {
            x.printStackTrace()
        }
    }

    fun fetchResponse(client: OkHttpClient, videoUrl: String): Response {
        val realUrl = videoUrl.toHttpUrl()
        val req = Request.Builder().url(realUrl).build()
        return client.newCall(req).execute()
    }

    /**
     * Merges parsed videos into the video table: each is matched first by feed and video id, then
     * by feed, title and publish time. A match becomes an update that keeps the stored row id,
     * feedId, videoId, favorite, watchLater and note but takes the new title, channel, dates,
     * duration, view count and thumbnail. Unmatched videos are inserted.
     */
    fun storeVideos(mDataManager: FeedRepository, videos: List<Video>) {
        if (!videos.isEmpty()) {
            var count: Int
            val insertList: MutableList<Video> = ArrayList()
            val updateList: MutableList<Video> = ArrayList()
            for (video in videos) {
                count = 0
                try {
                    // If the count query throws, count stays 0 and the video falls through to the
                    // similarity check.
                    count = mDataManager.database!!.getVideoDao().countByKey(video.feedId, video.videoId)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                if (count > 0) {
                    val vd = mDataManager.database!!.getVideoDao().findByKey(video.feedId, video.videoId)
                    val vp = Video(vd!!.id, vd.feedId, video.title, video.channelTitle, video.publishedAt, video.publishedMillis, vd.videoId, video.duration, video.viewCount, video.thumbnail, vd.favorite, vd.watchLater, vd.note)
                    updateList.add(vp)
                } else {
                    count = 0
                    try {
                        // The second match covers a stored row whose video id differs but whose
                        // title and publish time are the same.
                        count = mDataManager.database!!.getVideoDao().countSimilar(video.feedId, video.title, video.publishedMillis)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    if (count > 0) {
                        val vd = mDataManager.database!!.getVideoDao().findSimilar(video.feedId, video.title, video.publishedMillis)
                        val vp = Video(vd!!.id, vd.feedId, video.title, video.channelTitle, video.publishedAt, video.publishedMillis, vd.videoId, video.duration, video.viewCount, video.thumbnail, vd.favorite, vd.watchLater, vd.note)
                        updateList.add(vp)
                    } else {
                        insertList.add(video)
                    }
                }
            }
            // Inserts and updates are written in two batches after the whole list has been checked
            // against stored rows.
            if (!insertList.isEmpty()) mDataManager.database!!.getVideoDao().insertAll(insertList)
            if (!updateList.isEmpty()) mDataManager.database!!.getVideoDao().updateAll(updateList)
        }
    }
}
