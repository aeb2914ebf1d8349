package com.quaroza.kernel.retrofit

/**
 * Marks a response type whose JSON uses snake_case names; GsonConverterFactory parses it with the
 * underscore Gson.
 */
@Target(AnnotationTarget.CLASS)
@Retention(AnnotationRetention.RUNTIME)
annotation class JsonUnderScore
