/*
 * Checks helpers in base.stock.tools: AES encryption of strings and bytes, FileDownloader's choice
 * of which hosts get the auth header, CompletableFutureLoader's caching, and ShakeDetectorUtil's
 * sensor registration. setUp passes the test application to Contexts before each test.
 */
package base.stock.tools

import android.hardware.Sensor
import android.hardware.SensorManager
import base.stock.Contexts
import base.stock.data.config.AuthConfig
import base.stock.data.config.AuthConfigs
import base.stock.tools.accelerate.ShakeDetector
import base.stock.tools.accelerate.ShakeDetectorUtil
import java8.util.concurrent.CompletableFuture
import java8.util.function.BiPredicate
import java.net.InetAddress
import java.util.concurrent.TimeUnit
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowSensor

@RunWith(RobolectricTestRunner::class)
class ToolsTest {

    @Before
    fun setUp() {
        Contexts.init(RuntimeEnvironment.getApplication(), null)
    }

    @Test
    fun aesRoundTripsAndChainsEqualBlocks() {
        val key = "0123456789abcdef"
        // The key is 16 characters long, and the string round-trips through encryption and
        // decryption with it.
        assertEquals("hello", AESCipher.aesDecryptString(AESCipher.aesEncryptString("hello", key), key))
        // Two equal plaintext blocks must not give two equal ciphertext blocks.
        val sealed = AESCipher.aesEncryptBytes("A".repeat(32).toByteArray(), key.toByteArray())
        // 32 bytes of "A" make two equal 16-byte plaintext blocks, so matching cipher blocks here
        // would mean each block was encrypted on its own.
        assertFalse(sealed.copyOfRange(0, 16).contentEquals(sealed.copyOfRange(16, 32)))
    }

    @Test
    fun downloadSendsTheAuthHeaderOnlyToTheAppsOwnHosts() {
        AuthConfigs.setConfig(object : AuthConfig {
            override fun getAuthHeader() = "Bearer token"
            override fun getUUID() = ""
        })
        // The two servers listen on different loopback addresses, so the only thing telling the
        // hosts apart is the address. Both answer 404, and only the request headers are checked.
        val own = MockWebServer().apply { enqueue(MockResponse().setResponseCode(404)); start(InetAddress.getByName("127.0.0.1"), 0) }
        val foreign = MockWebServer().apply { enqueue(MockResponse().setResponseCode(404)); start(InetAddress.getByName("127.0.0.2"), 0) }
        try {
            FileDownloader.download("http://127.0.0.1:${own.port}/own.pdf", null)
            FileDownloader.download("http://127.0.0.2:${foreign.port}/other.pdf", null)
            assertEquals("Bearer token", own.takeRequest(10, TimeUnit.SECONDS)!!.getHeader("Authorization"))
            assertNull(foreign.takeRequest(10, TimeUnit.SECONDS)!!.getHeader("Authorization"))
        } finally {
            // The global auth config is reset in finally, so later tests do not send the header.
            AuthConfigs.setConfig(null)
            own.shutdown()
            foreign.shutdown()
        }
    }

    @Test
    fun futureLoaderCachesOnlyResultsThatPassTheFilter() {
        var builds = 0
        // builds counts calls to the supplier. passing builds once and returns the same future
        // twice. failing's null result fails the filter, so each of its two loads builds again,
        // giving 1 + 2 = 3.
        val passing = CompletableFutureLoader<String>({ builds++; CompletableFuture.completedFuture<String?>("ok") }, BiPredicate<String?, Throwable?> { r, _ -> r != null })
        assertSame(passing.load(false), passing.load(false))
        val failing = CompletableFutureLoader<String>({ builds++; CompletableFuture.completedFuture<String?>(null) }, BiPredicate<String?, Throwable?> { r, _ -> r != null })
        failing.load(false)
        failing.load(false)
        assertEquals(3, builds)
    }

    @Test
    fun anUnregisteredShakeListenerLeavesTheAccelerometer() {
        val app = RuntimeEnvironment.getApplication()
        val sensors = shadowOf(app.getSystemService(SensorManager::class.java))
        sensors.addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER))
        ShakeDetectorUtil.init(app)
        val listener = ShakeDetector.OnShakeListener {}
        ShakeDetectorUtil.registerListener(listener)
        // After registering, the shadow SensorManager holds one listener on the accelerometer, and
        // after unregistering it holds none.
        assertEquals(1, sensors.listeners.size)
        ShakeDetectorUtil.unregisterListener(listener)
        assertEquals(0, sensors.listeners.size)
    }
}
