/*
 * Starts MainActivity on the application's shared Flutter engine and plays the Dart side through a
 * DartSidePlayer, which calls the host's channels with invoke, takes preset replies from answers
 * and lists what the host sent in received. Each test runs setUp first: the application starts,
 * its static page lists are emptied, and a new player wraps the shared engine. Only then does
 * launch build the activity. The tests cover plugin and platform-view registration, the launch
 * video view, deep links, the throttled stock-detail event stream and the one-shot stopEngineReUse
 * flag.
 */
package com.example.f_retail

import android.content.Intent
import android.net.Uri
import android.os.Looper
import androidx.media3.ui.PlayerView
import base.stock.consts.Event
import base.stock.tools.component.BroadcastUtil
import base.stock.tools.component.IntentUtil
import com.example.f_retail.launch.LaunchVideoPlayerViewFactory
import io.flutter.host.DartSidePlayer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.experimental.LazyApplication

/** The start, the deep link and the event stream, through MainActivity on the shared engine. */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class MainActivityTest {

    /**
     * Made anew before each test around the engine, so received holds only this test's traffic.
     */
    private lateinit var dart: DartSidePlayer

    @Before
    fun setUp() {
        startRetailApplication()
        // activityList and pages are static and outlive a test; emptying them lets the assertions
        // find the page this test launched.
        RetailApplication.activityList.clear()
        RetailApplication.pages.clear()
        // Built after the application starts, because it wraps shareFlutterEngine.
        dart = DartSidePlayer(RetailApplication.shareFlutterEngine)
    }

    /**
     * setup() runs create, start, postCreate, resume and visible; a null intent gives the activity
     * Robolectric's default one.
     */
    private fun launch(intent: Intent? = null): ActivityController<MainActivity> =
        Robolectric.buildActivity(MainActivity::class.java, intent).setup()

    @Test
    fun startRegistersEveryPluginAndPlatformViewOnTheSharedEngine() {
        val activity = launch().get()
        val engine = RetailApplication.shareFlutterEngine

        // The activity takes the application's engine rather than making its own.
        assertSame(engine, activity.flutterEngine)
        assertTrue(RetailApplication.activityList.contains(activity))
        assertTrue(RetailApplication.pages.contains(activity))
        // Each channel answers the methods it knows and refuses the others.
        assertEquals(null, dart.invoke("f_retail/common", "getData", mapOf("key" to "absent")).value())
        // An empty string means no link is waiting.
        assertEquals("", dart.invoke("UrlSchemePlugin", "getSchemeData", null).value())
        assertTrue(dart.invoke("TigerPlugins", "stopEngineReUse", mapOf("stopReuse" to false)).isSuccess)
        assertTrue(dart.invoke("com.example.f_retail/biometric_auth", "hasBiometricsRegistered", null).isSuccess)
        for (channel in listOf("f_retail/common", "f_retail/sparta", "TigerPlugins", "UrlSchemePlugin",
                "com.example.f_retail/biometric_auth", "padb_face_check_flutter", "padb_nfc_flutter")) {
            assertTrue(channel, dart.invoke(channel, "noSuchMethod", null).isNotImplemented)
        }
        // The three view types are taken: the registry keeps the first factory of a type.
        val registry = engine.platformViewsController.registry
        for (viewType in listOf("com.tiger.opportunity.view", "com.tiger.askBidView.view", "com.paob.launchVideoPlayerView")) {
            // Any factory will do, since the call is refused on the name alone.
            assertFalse(viewType, registry.registerViewFactory(viewType, LaunchVideoPlayerViewFactory()))
        }
    }

    @Test
    fun launchVideoViewPlaysTheAssetMutedAndLoopedInsideTheFlutterView() {
        launch()
        // The create reply echoes the id, so 7 comes back.
        val reply = dart.invoke("flutter/platform_views", "create",
            mapOf("id" to 7, "viewType" to "com.paob.launchVideoPlayerView", "params" to mapOf("asset" to "assets/video/intro.mp4")))

        assertEquals(7, reply.value())
        // The view is found by the same id in the engine's controller.
        val view = RetailApplication.shareFlutterEngine.platformViewsController.getPlatformViewById(7).view as PlayerView
        val player = view.player!!
        // Volume 0 is mute, and playWhenReady means playback starts unasked.
        assertEquals(0f, player.volume, 0f)
        assertTrue(player.playWhenReady)
        assertTrue(view.parent is io.flutter.embedding.android.FlutterView)
        assertTrue(dart.invoke("flutter/platform_views", "dispose", mapOf("id" to 7)).isSuccess)
        // Disposing the view detaches its player.
        assertEquals(null, view.player)
    }

    @Test
    fun deepLinkIsOfferedToFlutterAndKeptUntilFlutterReadsIt() {
        val link = "paobretail://open?page=deposit"
        launch(Intent(Intent.ACTION_VIEW, Uri.parse(link)))

        // The link reaches Dart as an openScheme call on UrlSchemePlugin that carries the full
        // link.
        assertTrue(dart.received.any { it.startsWith("UrlSchemePlugin openScheme") && it.contains(link) })
        // Dart did not answer "1", so the link waits for getSchemeData, which reads it once.
        assertEquals(link, dart.invoke("UrlSchemePlugin", "getSchemeData", null).value())
        assertEquals("", dart.invoke("UrlSchemePlugin", "getSchemeData", null).value())
    }

    @Test
    fun deepLinkThatFlutterConsumedIsNotReadAgain() {
        // A preset "1" for openScheme makes the link count as consumed, so nothing is kept.
        dart.answers["openScheme"] = "1"
        launch(Intent(Intent.ACTION_VIEW, Uri.parse("paobretail://open?page=fx")))

        assertEquals("", dart.invoke("UrlSchemePlugin", "getSchemeData", null).value())
    }

    @Test
    fun otherSchemesAreNotOffered() {
        // Only the app's own scheme is offered; an https link sends no openScheme.
        launch(Intent(Intent.ACTION_VIEW, Uri.parse("https://example.org/open")))

        assertFalse(dart.received.any { it.startsWith("UrlSchemePlugin openScheme") })
    }

    @Test
    fun stockDetailBroadcastsReachTheListeningEventChannelAtMostOncePerSecond() {
        launch()
        // Listening first gives the event channel a sink; broadcasts sent before it have nowhere
        // to go.
        assertTrue(dart.invoke("TigerPluginsEvent", "listen", null).isSuccess)

        BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(Event.STOCK_DETAIL_DATA).putExtra("key", "00700"))
        BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(Event.STOCK_DETAIL_DATA).putExtra("key", "09988"))
        // The broadcasts are delivered on the main looper, so it must be idled. 00700 then 09988
        // within the same second leaves only [00700].
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(listOf("TigerPluginsEvent [00700]"), dart.received.filter { it.startsWith("TigerPluginsEvent") })
    }

    @Test
    fun stopEngineReUseSkipsOnlyTheNextRebuild() {
        val controller = launch()
        // The flag is set and the call replies with the value it was given.
        assertEquals(true, dart.invoke("TigerPlugins", "stopEngineReUse", mapOf("stopReuse" to true)).value())
        assertTrue(RetailApplication.stopEnginReUse)

        // Pausing and resuming once rebuilds the page, which uses the flag up and clears it.
        controller.pause().resume()

        assertFalse(RetailApplication.stopEnginReUse)
    }
}
