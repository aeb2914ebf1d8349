/*
 * Turns calls on a proxied interface into reads and writes on a value holder, with the property
 * name taken from the method name. Each proxied method takes a target object as its first
 * argument. When that object is an Activity or Fragment, the shared UI holder is used; otherwise
 * the handler's own holder is used. For example, setTitle(x, "A") stores "A" under "Title", and
 * getTitle(x) reads "Title" back as the method's return type.
 */
package com.quaroza.stock.utils

import android.app.Activity

import androidx.fragment.app.Fragment

import java.lang.reflect.InvocationHandler
import java.lang.reflect.Method

class ArgumentsHandler(private val valueHolder: ValueHolder = UI_VALUE_HOLDER) : InvocationHandler {

    override fun invoke(proxy: Any?, method: Method, args: Array<Any?>?): Any? {

        val methodName = method.name

        // Every proxied method must take a non-null first argument, so a call with no arguments,
        // or with null first, throws instead of reaching a holder.
        if (args == null || args.isEmpty()) throw UnsupportedOperationException("args empty for $methodName")

        val extraArguments = args[0] ?: throw UnsupportedOperationException("args[0] is null for $methodName")

        val valueHolder = getValueHolder(extraArguments)

        when {
            // Three characters are stripped because both prefixes are three letters long, leaving,
            // for example, "Title" from getTitle.
            methodName.startsWith("get") && args.size == 1 -> {
                val name = methodName.substring(3)
                val returnType = method.returnType
                return valueHolder.getValue(extraArguments, name, returnType)
            }
            methodName.startsWith("set") && args.size == 2 -> {
                val name = methodName.substring(3)
                valueHolder.setValue(extraArguments, name, args[1])
                // Setters are expected to return nothing, so Unit is returned.
                return Unit
            }
            else -> throw UnsupportedOperationException("invalid arguments for $methodName")
        }
    }

    /**
     * The holder is chosen on every call from the runtime type of the first argument, not once per
     * handler.
     */
    private fun getValueHolder(extraArguments: Any): ValueHolder {
        return when (extraArguments) {
            is Activity -> {
                UI_VALUE_HOLDER
            }
            is Fragment -> {
                UI_VALUE_HOLDER
            }
            else -> {
                valueHolder
            }
        }
    }


    companion object {
        /**
         * One instance is shared by all handlers, and it is also the default when no holder is
         * given.
         */
        val UI_VALUE_HOLDER = UIValueHolder()
    }

}
