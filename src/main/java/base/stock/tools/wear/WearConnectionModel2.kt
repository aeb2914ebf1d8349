/*
 * Publishes a text message to the Wearable data layer as a data item at /portfolio_list, which
 * connected nodes receive by data sync rather than as a one-off message. The put is asynchronous,
 * and its outcome is only logged.
 */
package base.stock.tools.wear

import base.stock.Contexts
import base.stock.tools.L

import com.google.android.gms.wearable.DataClient
import com.google.android.gms.wearable.PutDataMapRequest
import com.google.android.gms.wearable.PutDataRequest
import com.google.android.gms.wearable.Wearable

import java.util.concurrent.CancellationException

object WearConnectionModel2 {

    /**
     * Created on the first send, using the application context from Contexts.
     */
    private val dataClient: DataClient by lazy { Wearable.getDataClient(Contexts.getContext()) }

    // Key of the message in the data map.
    const val PORTFOLIO_LIST = "portfolio_list"

    const val PORTFOLIO_PATH = "/portfolio_list"

    fun send(message: String) {
        try {
            val request: PutDataRequest = PutDataMapRequest.create(PORTFOLIO_PATH).run {
                dataMap.putString(PORTFOLIO_LIST, message)
                // setUrgent asks for the item to be synced at once instead of batched; the data
                // layer only reports items whose content changed, so resending the same string may
                // not notify listeners.
                asPutDataRequest().setUrgent()
            }

            dataClient
                .putDataItem(request)
                .addOnFailureListener { e ->
                    L.d("WearConnectionModel2", "Saving DataItem failed: $e")
                }
                .addOnSuccessListener { item ->
                    L.d("WearConnectionModel2", "Saving DataItem Success: $item")
                }
        } catch (cancellationException: CancellationException) {
            // Rethrown so that the generic catch below does not swallow cancellation.
            throw cancellationException
        } catch (exception: Exception) {
            L.d("WearConnectionModel2", "Saving DataItem failed: $exception")
        }
    }

}
