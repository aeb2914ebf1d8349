/*
 * Contract for a step that handles an MQTT request through the chain that carries it.
 */
package com.quaroza.android.interceptor

interface MQTTInterceptor {
    /**
     * 处理请求
     */
    fun intercept(chain: MQTTInterceptorChain)

    interface MQTTChain {
        fun request(): MQTTRequest
    }
}
