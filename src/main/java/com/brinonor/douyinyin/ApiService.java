package com.brinonor.douyinyin;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Wraps one OkHttp client and one Gson instance, and reuses both for every request this object
 * makes.
 */
public class ApiService {
    // The system property douyin.api.url points runs and tests at another address, such as the
    // stand-in in stubs/.
    private static final String BASE_URL =
            System.getProperty("douyin.api.url", "https://api.bugpk.com/api/douyin");
    private static final String API_KEY = "YOUR_API_KEY_HERE";

    private final OkHttpClient client;
    private final Gson gson;

    public ApiService() {
        client = new OkHttpClient.Builder()
                .connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .build();
        gson = new Gson();
    }

    public void parseDouyin(String link, ParseCallback<DouyinResponse> callback) {
        // Query values are encoded so that '&' or '#' in the shared link stay part of it
        HttpUrl url = HttpUrl.parse(BASE_URL).newBuilder()
                .addQueryParameter("key", API_KEY)
                .addQueryParameter("url", link)
                .build();

        Request request = new Request.Builder()
                .url(url)
                .build();

        // enqueue runs these callbacks on an OkHttp background thread, so callers must switch to
        // the UI thread before touching views.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onError("网络错误: " + e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Non-2xx statuses and bodies that do not parse go to onError. A 2xx reply whose
                // body carries an error code still reaches onSuccess, so callers must check
                // getCode().
                if (response.isSuccessful()) {
                    // The body can be read only once, so this string serves both the log line and
                    // the parse.
                    String json = response.body().string();
                    Log.d("ApiService", "Douyin response: " + json);
                    DouyinResponse result;
                    try {
                        result = gson.fromJson(json, DouyinResponse.class);
                    } catch (JsonParseException e) {
                        result = null;
                    }
                    // A body that is not JSON, or is empty (null), is a failed request
                    if (result != null) {
                        callback.onSuccess(result);
                    } else {
                        callback.onError("请求失败: 响应无法解析");
                    }
                } else {
                    response.close();
                    callback.onError("请求失败: " + response.code());
                }
            }
        });
    }

    public interface ParseCallback<T> {
        void onSuccess(T result);
        void onError(String errorMsg);
    }
}
