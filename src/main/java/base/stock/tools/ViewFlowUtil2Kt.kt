/*
 * Binds Android views to coroutine flows, with every binding going through
 * ViewFlowHolder.createViewFlowHandlerIfNotExist. Each call passes four things: the view, the
 * class of a new anonymous ViewFlowKey subclass as the key, an optional setter that writes flow
 * values into the view, and an optional lambda. That lambda registers a listener which forwards
 * user input to a ViewFlowCollector, and it returns a function that removes the listener again.
 */
package base.stock.tools

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.CompoundButton
import android.widget.TextView
import kotlin.reflect.KFunction2
import kotlinx.coroutines.flow.Flow

// The class of an anonymous ViewFlowKey subclass identifies the flow handler on the view
suspend inline fun <reified T,V: View> V.setFlow(flow: Flow<T>, noinline valueSetter: KFunction2<V, T, Unit>?, noinline flowCollector: ((ViewFlowCollector<T>) -> (()->Unit))? = null){
    ViewFlowHolder.createViewFlowHandlerIfNotExist(this,object : ViewFlowKey<T>(){}.javaClass,flow,valueSetter,flowCollector)
}

suspend fun CompoundButton.setOnCheckedFlow(flow: Flow<Boolean>){
    // The checked state goes both ways: setChecked applies incoming values, and the change
    // listener emits each user toggle.
    ViewFlowHolder.createViewFlowHandlerIfNotExist(this,
        object : ViewFlowKey<Boolean>(){}.javaClass,flow,CompoundButton::setChecked,
        { it ->
            setOnCheckedChangeListener { _, b ->
                it.emit(b)
            };
            { setOnCheckedChangeListener(null) }
        })
}

suspend fun TextView.setOnTextChangedFlow(flow: Flow<CharSequence>){
    ViewFlowHolder.createViewFlowHandlerIfNotExist(this,
        object : ViewFlowKey<CharSequence>(){}.javaClass,flow,TextView::setText,
        { it ->
            val listener =  object :TextWatcher{
                override fun beforeTextChanged(
                    s: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int
                ) {

                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

                }

                override fun afterTextChanged(s: Editable?) {
                    // Emits the full text after each edit; a null Editable is sent as an empty
                    // string.
                    it.emit(s?.toString()?:"")
                }
            }
            // The listener is kept in a local so the cleanup lambda removes this exact instance;
            // the semicolon stops the next block from being parsed as a trailing lambda argument.
            addTextChangedListener(listener);
            { removeTextChangedListener(listener) }
        })
}

suspend fun View.setOnClickFlow(flow:Flow<Unit>){
    // The setter is null because clicks travel only from the view into the flow, each click
    // emitting Unit.
    ViewFlowHolder.createViewFlowHandlerIfNotExist(this,
        object : ViewFlowKey<Unit>(){}.javaClass,flow,null,
        {flowCollector ->
            setOnClickListener {
                flowCollector.emit(Unit)
            };
            { setOnClickListener(null) }
        })
}

suspend fun TextView.setTextFlow(flow:Flow<CharSequence>){
    // One-way binding: with no listener lambda, flow values reach the view only through setText.
    ViewFlowHolder.createViewFlowHandlerIfNotExist(this,
        object : ViewFlowKey<CharSequence>(){}.javaClass,flow,TextView::setText,
        null)
}

suspend fun View.setEnableFlow(flow: Flow<Boolean>){
    // One-way binding: flow values toggle the view's enabled state, and no user input is fed back.
    ViewFlowHolder.createViewFlowHandlerIfNotExist(this,
        object : ViewFlowKey<Boolean>(){}.javaClass,flow,View::setEnabled,
       null)
}
