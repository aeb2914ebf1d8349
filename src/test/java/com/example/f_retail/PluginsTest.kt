/*
 * Checks the host's Flutter plugins by calling each one's channel with the player's invoke and
 * reading the reply. Each setUp starts the application, empties the static page lists, wraps the
 * shared engine and sets up MainActivity, so the plugins are registered before a test runs. The
 * tests cover the common cache, the Sparta device info, biometric checks, the NFC and face-check
 * plugins, and the OCR platform views. The OCR views also open per-view channels named after their
 * id.
 */
package com.example.f_retail

import android.app.KeyguardManager
import android.content.Context
import android.content.pm.ActivityInfo
import android.hardware.biometrics.BiometricManager
import android.os.Build
import android.os.Looper
import com.example.f_retail.utils.CacheUtils
import io.flutter.host.DartSidePlayer
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowBiometricManager
import java.util.Locale

/** Common, Sparta, biometric and the padb plugins, as Flutter calls them once MainActivity is up. */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class PluginsTest {

    private lateinit var dart: DartSidePlayer

    @Before
    fun setUp() {
        startRetailApplication()
        RetailApplication.activityList.clear()
        RetailApplication.pages.clear()
        dart = DartSidePlayer(RetailApplication.shareFlutterEngine)
        // Set up after the player exists, so everything the activity sends to Dart is recorded.
        Robolectric.buildActivity(MainActivity::class.java).setup()
    }

    @Test
    fun commonGetDataReadsTheCacheAndAnswersEmptyWithoutKey() {
        // getData reads the value put into CacheUtils under the same key.
        CacheUtils.put("deviceId", "d-42")

        assertEquals("d-42", dart.invoke("f_retail/common", "getData", mapOf("key" to "deviceId")).value())
        // With no "key" argument the reply is an empty string, not null.
        assertEquals("", dart.invoke("f_retail/common", "getData", emptyMap<String, Any>()).value())
        // No Firebase project is configured, so crash reporting stays off.
        assertEquals(false, dart.invoke("f_retail/common", "initCrashlytics", null).value())
    }

    @Test
    fun spartaInfoCarriesTheDeviceInformationLessWhatThePrivacyOptionsForbid() {
        // The reply is a JSON string, so it is parsed before its fields are checked.
        val info = JSONObject(dart.invoke("f_retail/sparta", "getSpartaInfo", null).value() as String)

        assertEquals(Locale.getDefault().language, info.getString("h6"))
        // Phone state and sensors are forbidden: no carrier, Android id or sensor counts.
        assertTrue(!info.has("h9") && !info.has("j5") && !info.has("i9"))
    }

    @Test
    fun biometricAuthenticationIsRefusedOnAnUnsupportedDevice() {
        val channel = "com.example.f_retail/biometric_auth"
        val app = RuntimeEnvironment.getApplication()
        // With biometrics refused and the keyguard not yet secure, both calls answer negatively,
        // as strings.
        Shadow.extract<ShadowBiometricManager>(app.getSystemService(BiometricManager::class.java)).setCanAuthenticate(false)
        assertEquals("false", dart.invoke(channel, "isDeviceSupported", null).value())
        assertEquals("errorNotAvailable", dart.invoke(channel, "authenticate", mapOf("localizedReason" to "PIN")).value())

        val keyguard = app.getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager
        shadowOf(keyguard).setIsDeviceSecure(true)
        // A secure keyguard alone turns support on while biometrics still cannot authenticate.
        assertEquals("true", dart.invoke(channel, "isDeviceSupported", null).value())
    }

    @Test
    fun nfcPluginReportsItsSdkVersionAndAnswersAnInitWithOrWithoutReaderService() {
        assertEquals("2.5.0", dart.invoke("padb_nfc_flutter", "getPlatformVersion", mapOf("language" to "en")).value())

        // Without ip and port the init replies with an error code in JSON.
        val reply = JSONObject(dart.invoke("padb_nfc_flutter", "initNFCSDK", mapOf("appid" to "app")).value() as String)

        assertEquals("1100000", reply.getString("errCode"))
        val started = dart.invoke("padb_nfc_flutter", "initNFCSDK", mapOf("appid" to "app", "ip" to "reader.example", "port" to 8443))
        // A null reply becomes "{}", whose missing errCode reads as "" and fails the assertion
        // instead of throwing.
        assertEquals("0", JSONObject(started.value() as String? ?: "{}").optString("errCode"))
    }

    @Test
    fun nfcPassportReadNeedsAllThreeDocumentFields() {
        // Only the passport number is given, so the read is refused with "-1".
        val reply = dart.invoke("padb_nfc_flutter", "startReadPassport", mapOf("passportNumber" to "K1234567"))

        assertEquals("-1", JSONObject(reply.value() as String).getString("errCode"))
    }

    @Test
    fun faceCheckPluginReportsThePlatformAndTurnsTheHostActivity() {
        assertEquals("Android " + Build.VERSION.RELEASE, dart.invoke("padb_face_check_flutter", "getPlatformVersion", null).value())
        // The request answers true when the host activity takes the landscape request.
        assertTrue(dart.invoke("padb_face_check_flutter", "requestHkOcrLandscape", null).value() as Boolean)
    }

    @Test
    fun hkOcrViewTurnsThePageShownAfterARecreate() {
        // Recreated (a rotation, say), the page attaches to the shared engine in place of the old one.
        val page = Robolectric.buildActivity(MainActivity::class.java).setup().recreate().get()
        // The OCR view is created after the recreate, so it turns the new page rather than the
        // destroyed one.
        dart.invoke("flutter/platform_views", "create", mapOf("id" to 4, "viewType" to "padbHKOcrViewId", "params" to emptyMap<String, Any>()))

        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, page.requestedOrientation)
    }

    @Test
    fun idCardScannerReportsALicenceTheOcrSdkRefuses() {
        // The create reply echoes id 3 even though the licence is refused.
        assertEquals(3, dart.invoke("flutter/platform_views", "create",
            mapOf("id" to 3, "viewType" to "padbZHOcrViewId", "params" to mapOf("license" to "not-a-licence"))).value())
        // The view's event channel carries the id as a suffix, so listening on it gives that view
        // a sink.
        dart.invoke("PadbZhOcrEventChannel_3", "listen", null)

        assertEquals(true, dart.invoke("PadbZhOcrMethodChannel_3", "ZHOCRReset", null).value())
        // The OCR view's events are posted to the main looper, which is idled so they reach Dart.
        shadowOf(Looper.getMainLooper()).idle()

        // The whole received list is the failure message, so a missing event shows what did
        // arrive.
        assertTrue(dart.received.toString(), dart.received.any { it.startsWith("PadbZhOcrEventChannel_3") && it.contains("code=1001") })
    }
}
