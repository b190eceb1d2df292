package com.cynevik.app.service

import android.content.Context
import androidx.work.Worker
import androidx.work.WorkerParameters
import appkit.video.common.ProxyConfig
import appkit.video.common.data.HttpClientFactory
import appkit.video.common.data.Repository
import appkit.video.common.data.entity.FeedCategory
import appkit.video.common.data.entity.FeedSource
import appkit.video.common.data.entity.Video
import appkit.video.common.parser.FeedParser
import appkit.video.common.util.AppUtils
import appkit.web.WebClient
import com.cynevik.app.MyApplication
import h.c0
import h.e0
import h.h0
import h.m0.g.e_2
import h.x
import h.y
import j.a.f.d_2
import j.a.h.f_2
import org.json.JSONArray
import org.json.JSONObject
import java.io.IOException
import java.util.ArrayList
import java.util.Collections
import java.util.LinkedHashMap
import java.util.concurrent.TimeUnit

class FeedSearchWorker(var context: Context, params: WorkerParameters) : Worker(context, params) {

    /**
     * Always reports success, so WorkManager never retries this work. Any failure is only printed,
     * including an empty category list at categories[0].
     */
    override fun doWork(): Result {
        try {
            if (context == null)
                context = applicationContext
            val application = context as MyApplication
            val mDataManager: Repository = application.repository
            val query = inputData.getString("search_query")
            val httpClient = HttpClientFactory.create(true, 15L, 20L)
            if (ProxyConfig.isEnabled()) httpClient.q_2.d(ProxyConfig.getProxy())
            val categories = mDataManager.categories
            // Only the sources of the first category are searched.
            val mList: List<FeedSource>? = mDataManager.sources((categories[0] as FeedCategory).id)
            if (mList != null) {
                // Reverses the returned list in place, so sources are searched from last to first.
                Collections.reverse(mList)
                for (source in mList) {
                    val url: String
                    try {
                        // Type 1 sources use the id URL and answer with a JSON object. All other
                        // types use the name URL and answer with a JSON array.
                        url = if (source.type == 1)
                            AppUtils.buildIdUrl(query, source.idParam)
                        else
                            AppUtils.buildNameUrl(query, source.nameParam)
                        processResponse(fetchResponse(httpClient, url), mDataManager, source)
                    } catch (io: IOException) {
                        io.printStackTrace()
                        // Only an I/O failure leads to the second fetch. Any other error just
                        // skips this source.
                        parseFallbackPage(mDataManager, source, query)
                    } catch (others: Exception) {
                        others.printStackTrace()
                    }
                }
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
        return Result.Success()
    }

    // Loads the feed a second way when the HTTP client request fails with an I/O error
    fun parseFallbackPage(mDataManager: Repository, source: FeedSource, query: String?) {
        var url: String
        try {
            val isIdMode = source.type == 1
            if (isIdMode)
                url = AppUtils.buildIdUrl(query, source.idParam)
            else
                url = AppUtils.buildNameUrl(query, source.nameParam)
            val request = WebClient.connect(url) as d_2
            request.c.k = true
            // Requests the same URL through WebClient with a desktop browser user agent.
            request.e("Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/67.0.3396.99 Safari/537.36")
            // Timeout of 10 seconds, passed as 10,000 milliseconds.
            request.d(TimeUnit.SECONDS.toMillis(10L).toInt())
            val document: f_2 = request.b()
            val parser = FeedParser()
            val videos: List<Video>
            if (isIdMode) {
                // The page text is parsed by the same object-or-array rule as the direct response.
                val jsonObject = JSONObject(document.k0().i0())
                videos = parser.parseObject(source.id, jsonObject)
            } else {
                val jsonArray = JSONArray(document.k0().i0())
                videos = parser.parseArray(source.id, jsonArray)
            }
            storeVideos(mDataManager, videos)
        } catch (ex: Exception) {
            // Any failure here drops this source's results for this run.
            ex.printStackTrace()
        }
    }

    fun processResponse(response: h0, mDataManager: Repository, source: FeedSource) {
        var jsonString: String?
        val isIdMode = source.type == 1
        try {
            // The body is read only when m() holds. Otherwise nothing is stored, but u is still
            // closed below.
            if (response.m()) {
                try {
                    val parser = FeedParser()
                    val videos: List<Video>
                    jsonString = AppUtils.readBody(response.u.a())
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
                    // Closed in finally so the body is released even when reading or parsing
                    // fails.
                    response.u.a().close()
                }
            }
        } catch (others: Exception) {
            others.printStackTrace()
        }
        try {
            // Runs whether or not the body was read. A failure while closing is only printed.
            response.u.close()
        } catch (x: Exception) {
            x.printStackTrace()
        }
    }

    fun fetchResponse(client: c0, videoUrl: String): h0 {
        val realUrl = y.f(videoUrl)
        val headers = x(arrayOfNulls(0), null)
        val tags = LinkedHashMap<Class<*>, Any>()
        // tags is never filled here, so this is always the empty map.
        val immutableTags: Map<Class<*>, Any> =
            if (tags.isEmpty()) emptyMap() else Collections.unmodifiableMap(LinkedHashMap(tags))
        val req = e0(realUrl, "GET", headers, null, immutableTags)
        return (client.b(req) as e_2).g()
    }

    fun storeVideos(mDataManager: Repository, videos: List<Video>) {
        if (!videos.isEmpty()) {
            var count: Int
            val insertList: MutableList<Video> = ArrayList()
            val updateList: MutableList<Video> = ArrayList()
            for (video in videos) {
                count = 0
                try {
                    // A failed count is treated as 0, so the video falls through to the similarity
                    // check.
                    count = mDataManager.database!!.videoDao().countByKey(video.feedId, video.videoId)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                if (count > 0) {
                    val vd = mDataManager.database!!.videoDao().findByKey(video.feedId, video.videoId)
                    // Keeps the stored row's id, feedId, videoId, favorite, watchLater and note,
                    // and takes everything else from the fetched video. User flags therefore
                    // survive a refresh.
                    val vp = Video(vd!!.id, vd.feedId, video.title, video.channelTitle, video.publishedAt, video.publishedMillis, vd.videoId, video.duration, video.viewCount, video.thumbnail, vd.favorite, vd.watchLater, vd.note)
                    updateList.add(vp)
                } else {
                    count = 0
                    try {
                        // Without a key match, a stored row with the same feedId, title and
                        // publishedMillis also counts as existing.
                        count = mDataManager.database!!.videoDao().countSimilar(video.feedId, video.title, video.publishedMillis)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    if (count > 0) {
                        val vd = mDataManager.database!!.videoDao().findByKey(video.feedId, video.videoId)
                        val vp = Video(vd!!.id, vd.feedId, video.title, video.channelTitle, video.publishedAt, video.publishedMillis, vd.videoId, video.duration, video.viewCount, video.thumbnail, vd.favorite, vd.watchLater, vd.note)
                        updateList.add(vp)
                    } else {
                        insertList.add(video)
                    }
                }
            }
            // New rows are written in one batch, before the batch of updates.
            if (!insertList.isEmpty()) mDataManager.database!!.videoDao().insertAll(insertList)
            if (!updateList.isEmpty()) mDataManager.database!!.videoDao().updateAll(updateList)
        }
    }
}
