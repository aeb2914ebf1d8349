/*
 * Sends a text message to each connected Wear node through the Wearable message API on the
 * "portfolio_list" path. StartWearableActivityTask runs on an AsyncTask background thread. It
 * first gathers the ids of connected nodes, then sends the message to each node in turn. Each of
 * these blocking calls waits up to 2 seconds. Failures are swallowed or logged and never rethrown.
 */
package base.stock.tools.wear

import android.content.Context
import android.os.AsyncTask

import base.stock.Contexts
import base.stock.tools.L

import com.google.android.gms.tasks.Tasks
import com.google.android.gms.wearable.Wearable

import java.util.concurrent.ExecutionException
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException

object WearConnectionModel {
    const val TAG = "WearConnectionModel"
    private var executor = Executors.newSingleThreadExecutor()

    private const val PORTFOLIO_LIST = "portfolio_list"

    fun sendMessage(message: String) {
    }

    /**
     * Run it with execute(), because Tasks.await refuses to block on the main thread.
     */
    class StartWearableActivityTask(var message: String) : AsyncTask<Void?, Void?, Void?>() {
        override fun doInBackground(vararg args: Void?): Void? {
            val nodes = getNodes(Contexts.getContext())
            for (node in nodes) {
                sendStartActivityMessage(node, message)
            }
            return null
        }
    }
    private fun getNodes(context: Context): Collection<String> {
        // A set, so each node id is messaged once.
        val results = HashSet<String>()
        val nodeListTask = Wearable.getNodeClient(context).connectedNodes
        try {
            // Block on a task and get the result synchronously (because this is on a background
            // thread).
            val nodes = Tasks.await(nodeListTask, 2000, TimeUnit.MILLISECONDS)
            for (node in nodes) {
                results.add(node.id)
            }
        } catch (exception: ExecutionException) {
        } catch (exception: InterruptedException) {
        } catch (exception: TimeoutException) {
        }
        return results
    }


    private fun sendStartActivityMessage(node: String, message: String) {
        val sendMessageTask = Wearable.getMessageClient(Contexts.getContext())
            .sendMessage(node, PORTFOLIO_LIST, message.toByteArray())
        try {
            // Block on a task and get the result synchronously (because this is on a background
            // thread).
            val result = Tasks.await(sendMessageTask, 2000, TimeUnit.MILLISECONDS)
            L.d(TAG, result)
        } catch (exception: ExecutionException) {
            L.d(TAG, "Task failed: $exception")
        } catch (exception: InterruptedException) {
            L.d(TAG, "Interrupt occurred: $exception")
        } catch (exception: TimeoutException) {
            L.d(TAG, "Timeout: $exception")
        }
    }
}
