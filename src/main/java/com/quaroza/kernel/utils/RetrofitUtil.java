/*
 * Decodes OkHttp response bodies into model objects with the app's shared Gson instance through
 * Retrofit's Gson converter, outside the normal Retrofit call pipeline.
 */
package com.quaroza.kernel.utils;

import base.stock.tools.GsonHelper;

import com.google.gson.Gson;
import com.quaroza.kernel.data.community.ErrorBody;

import java.lang.annotation.Annotation;

import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Response;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitUtil {
    public static <T> T convertBody(ResponseBody body, Class<T> type, Annotation[] annotations) {
        T model = null;
        try {
            Gson gson = GsonHelper.getGson();
            @SuppressWarnings("unchecked")
            Converter<ResponseBody, T> converter = (Converter<ResponseBody, T>) GsonConverterFactory.create(gson).responseBodyConverter(type, annotations, null);
            // Any exception, including malformed JSON, is swallowed and yields null, so callers
            // must check the result.
            model = converter.convert(body);
        } catch (Exception exception) {
            // conversion failure yields null
        }
        return model;
    }

    public static ErrorBody convertError(Response<?> response) {
        // Error bodies decode into ErrorBody with no annotations.
        return convertBody(response.errorBody(), ErrorBody.class, new Annotation[0]);
    }
}
