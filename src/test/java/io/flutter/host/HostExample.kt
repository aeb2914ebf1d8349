package io.flutter.host

import android.app.Activity
import android.content.ComponentName
import com.example.f_retail.runMainLooperFor
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import brokeragestub.BrokerageStubServer
import com.quaroza.android.MqttService
import com.quaroza.kernel.api.Api
import com.example.f_retail.MainActivity
import com.example.f_retail.RetailApplication
import com.example.f_retail.showWithoutIdle
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowSystemClock
import java.io.File
import java.time.Duration

/**
 * The program's start command (not a test: its name keeps it out of the test run). It boots
 * RetailApplication and MainActivity, plays the Dart side from a file of method calls (one JSON
 * object a line: channel, method, arguments; or answer and result, Dart's answer to the app's
 * later calls of that method or url), prints each reply and what the app sent to Dart,
 * then shows the screen on top: its class, its fragments, its texts, and a PNG of it.
 * The stand-in server of stubs/server (HTTP and the MQTT broker) runs on this machine for the whole
 * run, and the program's config-server setting points at it before the first call.
 * Properties: host.calls (the calls file), host.png (where the picture goes), host.data (the
 * server's data folder).
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class HostExample {

    @Test
    fun run() {
        val calls = File(System.getProperty("host.calls") ?: "../stubs/flutter/host-calls.jsonl")
        val png = File(System.getProperty("host.png") ?: "target/host-screen.png")
        val data = File(System.getProperty("host.data") ?: "../" + BrokerageStubServer.DEFAULT_DATA_DIR)
        val server = BrokerageStubServer.start(0, data.toPath(), 0)
        Api.setConfigUrlOnline(server.baseUrl())
        // what a device does for bindService: the program's MQTT client gets its MqttService, so
        // quote and order pushes reach it
        val app = RuntimeEnvironment.getApplication()
        val mqtt = Robolectric.buildService(MqttService::class.java).create().get()
        shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, MqttService::class.java), mqtt.onBind(Intent()))
        println("server ${server.baseUrl()}")
        val dart = DartSidePlayer(RetailApplication.shareFlutterEngine)
        var top: Activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        var sent = 0

        calls.readLines().filter { it.isNotBlank() }.forEach { line ->
            val reply = dart.play(line)
            settle(server) { reply == null || reply.isAnswered }
            // A page the call started comes up on top, and loads its data.
            while (true) {
                val intent: Intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity ?: break
                try {
                    @Suppress("UNCHECKED_CAST")
                    val page = Class.forName(intent.component!!.className) as Class<Activity>
                    top = Robolectric.buildActivity(page, intent).showWithoutIdle().get()
                    settle(server) { true }
                } catch (e: Exception) {
                    println("  page ${intent.component?.className} failed: $e")
                }
            }
            println(if (reply == null) "dart  $line" else "call  $line\nreply $reply")
            dart.received.drop(sent).forEach { println("  to Dart: $it") }
            sent = dart.received.size
        }

        println("screen ${top.javaClass.name}")
        if (top is FragmentActivity) {
            top.supportFragmentManager.fragments.forEach { println("  fragment ${it.javaClass.name}") }
        }
        val root = top.window.decorView
        texts(root).forEach { println("  text \"$it\"") }
        val width = if (root.width > 0) root.width else 1080
        val height = if (root.height > 0) root.height else 1920
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        png.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("picture ${png.absolutePath}")
        server.stop()
    }

    /**
     * Runs the main thread, its clock moving on with the wait (the SDK holds requests until 100 ms
     * after the first page resumes, and pages post delayed work), until the program's requests to
     * the server have stopped for half a second and the call is answered (answers arrive on OkHttp's
     * threads); a call that answers nothing is given 2 s of quiet, and no call more than 15 s.
     */
    private fun settle(server: BrokerageStubServer, done: () -> Boolean) {
        val end = System.currentTimeMillis() + 15_000
        var seen = -1L
        var quiet = 0
        while (System.currentTimeMillis() < end) {
            runMainLooperFor(Duration.ofMillis(100))
            val count = server.requestCount()
            quiet = if (count == seen) quiet + 1 else 0
            seen = count
            if (quiet >= 20 || done() && quiet >= 5) {
                return
            }
            Thread.sleep(100)
        }
    }

    private fun texts(view: View): List<String> = when {
        view.visibility != View.VISIBLE -> emptyList()
        view is TextView -> listOfNotNull(view.text?.toString()?.takeIf { it.isNotBlank() })
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
