/*
 * Builds Android intents and argument bundles through a typed interface instead of raw keys. Each
 * helper wraps the target Intent or Bundle in a value holder, gives that holder to an
 * ArgumentsHandler, and creates a dynamic proxy of the reified interface type. The caller's block
 * calls getter and setter methods on the proxy, and the handler routes them to the holder. Only
 * after the block returns is the activity started or the receiver returned, so every value set in
 * the block is already in place.
 */
package com.quaroza.stock.utils

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle

import androidx.fragment.app.Fragment

import com.quaroza.kernel.navigations.Navigations

import java.lang.reflect.InvocationHandler
import java.lang.reflect.Proxy

inline fun <reified T : Activity, reified ARG : NonProguard> Context.startActivity(block: (ARG) -> Unit) {

    val intent = Intent(this, T::class.java)

    val valueHolder = IntentValueHolder(intent)

    val handler = ArgumentsHandler(valueHolder)

    val proxy = getPoxy<ARG>(handler)

    block(proxy)

    // Unlike the Fragment and Activity variants, this one launches through Navigations instead of
    // calling startActivity on the receiver.
    Navigations.startActivity(this, intent)

}

inline fun <reified T : Activity, reified ARG : NonProguard> Fragment.startActivity(block: (ARG) -> Unit) {

    val context = this.context

    val intent = Intent(context, T::class.java)

    val valueHolder = IntentValueHolder(intent)

    val handler = ArgumentsHandler(valueHolder)

    val proxy = getPoxy<ARG>(handler)

    block(proxy)

    this.startActivity(intent)

}

inline fun <reified T : Activity, reified ARG : NonProguard> Activity.startActivityForResult(requestCode: Int, options: Bundle? = null, block: (ARG) -> Unit) {

    val context: Context = this

    val intent = Intent(context, T::class.java)

    val valueHolder = IntentValueHolder(intent)

    val handler = ArgumentsHandler(valueHolder)

    val proxy = getPoxy<ARG>(handler)

    block(proxy)

    this.startActivityForResult(intent, requestCode, options)

}

inline fun <reified T : Activity, reified ARG : NonProguard> Fragment.startActivityForResult(requestCode: Int, options: Bundle? = null, block: (ARG) -> Unit) {

    val context: Context? = this.context

    val intent = Intent(context, T::class.java)

    val valueHolder = IntentValueHolder(intent)

    val handler = ArgumentsHandler(valueHolder)

    val proxy = getPoxy<ARG>(handler)

    block(proxy)

    this.startActivityForResult(intent, requestCode, options)

}

inline fun <reified T : NonProguard> Fragment.setArguments(block: (T) -> Unit): Fragment {

    // Reuses the fragment's existing arguments bundle, or creates one and attaches it first, so
    // values written through the proxy end up in the fragment's arguments.
    val arguments = this.arguments?:Bundle().also { this.arguments = it }

    val valueHolder = BundleValueHolder(arguments)

    val handler = ArgumentsHandler(valueHolder)

    val proxy = getPoxy<T>(handler)

    block(proxy)

    return this
}

inline fun <reified T : NonProguard> Bundle.setArguments(block: (T) -> Unit): Bundle {

    val valueHolder = BundleValueHolder(this)

    val handler = ArgumentsHandler(valueHolder)

    val proxy = getPoxy<T>(handler)

    block(proxy)

    return this
}

/**
 * The proxy can read as well as write, because the handler chooses between the two by the method's
 * get or set prefix.
 */
inline fun <reified T : NonProguard> Intent.getExtras(block: (T) -> Unit): Intent {

    val valueHolder = IntentValueHolder(this)

    val handler = ArgumentsHandler(valueHolder)

    val proxy = getPoxy<T>(handler)

    block(proxy)

    return this
}

inline fun <reified T : NonProguard> getPoxy(handler: InvocationHandler): T {
    // The proxy implements only T and is loaded with T's class loader; T must be an interface, or
    // newProxyInstance throws IllegalArgumentException.
    return Proxy.newProxyInstance(T::class.java.classLoader, arrayOf(T::class.java), handler) as T
}
