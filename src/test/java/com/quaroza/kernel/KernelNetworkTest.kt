/*
 * Exercises the kernel's HTTP path against an OkHttp MockWebServer whose root URL setUp stores in
 * Api.BASE_QUOTE_URL. Both the SDK's own search call and Retrofit interfaces built by
 * RetrofitService therefore reach that server. Each test enqueues canned responses or installs a
 * Dispatcher, makes a call, then checks the recorded request and the parsed or failed result.
 * Setup order matters: Contexts is initialized and the server started before its URL is read, and
 * an activity is resumed and the main looper advanced before any request is let through. The last
 * test orders two speed tests with latches and listens for their broadcasts.
 */
package com.quaroza.kernel

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.AsyncTask
import android.os.Looper
import base.stock.Contexts
import base.stock.consts.Event
import base.stock.tools.component.BroadcastUtil
import base.stock.tools.component.IntentUtil
import com.quaroza.kernel.api.Api
import com.quaroza.kernel.api.SearchApiQuote
import com.quaroza.kernel.data.network.ServerUri
import com.quaroza.kernel.model.RouteModel
import com.quaroza.kernel.network.PathAccessSpeed
import com.quaroza.kernel.retrofit.ResponseDataOk
import com.quaroza.kernel.retrofit.RetrofitService
import java8.util.concurrent.CompletableFuture
import java.util.concurrent.CountDownLatch
import java.util.concurrent.ExecutionException
import java.time.Duration
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.runBlocking
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import retrofit2.HttpException
import retrofit2.http.GET

/**
 * Retrofit calls through the kernel's client (RetrofitService, its call adapters and converters)
 * against a local server that the Api settings point at.
 */
@RunWith(RobolectricTestRunner::class)
class KernelNetworkTest {

    /**
     * The same endpoint is declared twice so one test can take the result as a coroutine Deferred
     * and another as a CompletableFuture; both rely on RetrofitService adapting calls to these
     * return types.
     */
    interface LocalApi {
        @GET("/ok")
        fun ok(): Deferred<ResponseDataOk<List<String>>>

        @GET("/ok")
        fun okFuture(): CompletableFuture<ResponseDataOk<List<String>>>
    }

    /**
     * JUnit makes a new test instance for each test method, so each test gets its own server and
     * an empty response queue.
     */
    private val server = MockWebServer()

    @Before
    fun setUp() {
        Contexts.init(RuntimeEnvironment.getApplication(), null)
        server.start()
        // From here every reader of Api.BASE_QUOTE_URL, including the lambdas passed to
        // RetrofitService below, resolves to this server; the slash that url("/") ends with is
        // dropped before storing.
        Api.BASE_QUOTE_URL = server.url("/").toString().trimEnd('/')
        // The SDK holds every request until its start is complete: 100 ms after the first page resumes.
        Robolectric.buildActivity(Activity::class.java).setup()
        // idleFor advances Robolectric's paused main looper clock, so the start work posted on
        // resume runs here rather than after real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
    }

    @After
    fun tearDown() {
        server.shutdown()
    }

    @Test
    fun searchGoesToTheConfiguredQuoteServerAndParsesTheSuggestions() {
        server.enqueue(MockResponse().setBody("""{"sid":"s1","items":[{"symbol":"AAPL","nameCN":"Apple"}]}"""))

        // The 5-second timeout turns a request that never answers into a TimeoutException instead
        // of a hung test.
        val suggest = SearchApiQuote.getSearchStock("aapl", market = "US").get(5, TimeUnit.SECONDS)

        val request = server.takeRequest()
        // The query text ends up as a path segment and the market as a query parameter.
        assertTrue(request.path!!.startsWith("/suggest/v12/aapl?"))
        assertTrue(request.path!!.contains("market=US"))
        assertEquals("s1", suggest.sid)
        assertEquals("AAPL", suggest.items!![0].symbol)
    }

    @Test
    fun httpErrorFailsTheFutureWithHttpException() {
        server.enqueue(MockResponse().setResponseCode(500).setBody("{}"))
        // The base URL is supplied as a lambda that reads Api.BASE_QUOTE_URL, which setUp pointed
        // at this server.
        val api: LocalApi = RetrofitService({ Api.BASE_QUOTE_URL })

        try {
            api.okFuture().get(5, TimeUnit.SECONDS)
            // Reached only if get returned normally, which fails the test.
            throw AssertionError("expected a failure")
        } catch (e: ExecutionException) {
            // get wraps the failure in ExecutionException; its cause must be Retrofit's
            // HttpException with the 500 status, and any other cause type fails here with a
            // ClassCastException.
            assertEquals(500, (e.cause as HttpException).code())
        }
    }

    @Test
    fun deferredCallCompletesWithTheBodyAndItsOkFlag() {
        server.enqueue(MockResponse().setBody("""{"ok":true,"data":["a","b"]}"""))
        // Responses are served in queue order. The second body has no "ok" field, which the
        // assertions below show counts as not a success.
        server.enqueue(MockResponse().setBody("""{"data":[]}"""))
        val api: LocalApi = RetrofitService({ Api.BASE_QUOTE_URL })

        // Each runBlocking waits for its Deferred before the next call starts, so the two calls
        // take the queued bodies in order.
        val first = runBlocking { api.ok().await() }
        val second = runBlocking { api.ok().await() }

        assertEquals(listOf("a", "b"), first.data)
        assertTrue(first.isApiSuccess())
        assertFalse(second.isApiSuccess())
    }

    @Test
    fun aSpeedTestReplacedByANewOneBroadcastsNothingMore() {
        // oldStarted signals that the old run's request has reached the server; release holds that
        // request inside dispatch, so the new run starts while the old one is still in flight.
        val oldStarted = CountDownLatch(1)
        val release = CountDownLatch(1)
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse {
                if (request.path!!.startsWith("/old/")) {
                    oldStarted.countDown()
                    // The wait is bounded so a failing test cannot block the server's thread
                    // forever.
                    release.await(5, TimeUnit.SECONDS)
                }
                return MockResponse().setBody("ok")
            }
        }
        val heard = mutableListOf<String>()
        BroadcastUtil.registerReceiver(Event.AUTO_SPEED_TEST, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                // A successful broadcast adds "done". Any other broadcast adds the first path
                // segment after the server root, read from its message, so the list shows which
                // run reported what.
                heard += if (IntentUtil.isSuccessWithoutError(intent)) "done" else IntentUtil.extractMsg(intent).substringAfter(server.url("/").toString()).substringBefore("/")
            }
        })
        // Each run gets a one-entry path list pointing at a named prefix on the server, so the
        // dispatcher can tell the old run's requests apart.
        fun paths(name: String) = arrayListOf(PathAccessSpeed(ServerUri.ServerGroup(server.url("/$name").toString(), null, null, null)))

        // Order: start the old run, wait until its request is held, start the new run, then let
        // the old request finish.
        RouteModel.startSpeedTest(Event.AUTO_SPEED_TEST, paths("old"))
        oldStarted.await(5, TimeUnit.SECONDS)
        RouteModel.startSpeedTest(Event.AUTO_SPEED_TEST, paths("new"))
        release.countDown()
        // The tasks run one after another on the serial executor: this runs after both.
        val bothDone = CountDownLatch(1)
        // The no-op task queues behind both runs on the same serial executor, so its countdown
        // means both have finished their background work.
        AsyncTask.SERIAL_EXECUTOR.execute { bothDone.countDown() }
        bothDone.await(10, TimeUnit.SECONDS)
        // Delivers what the runs posted to the main looper, including the broadcasts.
        shadowOf(Looper.getMainLooper()).idle()

        // The replaced old run adds nothing; both entries come from the new run.
        assertEquals(listOf("new", "done"), heard)
    }
}
