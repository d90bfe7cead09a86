/*
 * Reads a Retrofit response body as UTF-8 text and has fastjson build an object of the type given
 * at construction.
 */
package com.galroren.yyzzj.retrofit.json;

import com.alibaba.fastjson.JSON;

import java.io.IOException;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;

import okio.BufferedSource;
import okio.Okio;

import retrofit2.Converter;

public class JsonResponseBodyConverter<T> implements Converter<ResponseBody, T> {
    private final Type type;

    public JsonResponseBodyConverter(Type type) {
        this.type = type;
    }

    @Override
    public T convert(ResponseBody value) throws IOException {
        return parse(value);
    }

    public T parse(ResponseBody value) throws IOException {
        // The whole body is read into memory before parsing, and the source is closed before
        // fastjson runs.
        BufferedSource source = Okio.buffer(value.source());
        String json = source.readUtf8();
        source.close();
        return JSON.parseObject(json, type);
    }

}
