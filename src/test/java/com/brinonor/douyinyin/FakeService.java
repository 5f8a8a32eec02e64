package com.brinonor.douyinyin;

import java.io.IOException;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * One mockwebserver for the whole run, at the address that the douyin.api.url setting gives
 * ApiService when the app first reads it, so a test touches it before its first Screen. Other
 * paths, such as media, answer 404.
 */
final class FakeService {
    static final MockWebServer SERVER = new MockWebServer();
    static final BlockingQueue<RecordedRequest> PARSES = new LinkedBlockingQueue<>();
    private static volatile MockResponse reply;

    static {
        SERVER.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                if (!request.getPath().startsWith("/api/douyin")) {
                    return new MockResponse().setResponseCode(404);
                }
                PARSES.add(request);
                return reply;
            }
        });
        try {
            SERVER.start();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        System.setProperty("douyin.api.url", SERVER.url("/api/douyin").toString());
    }

    /** The next parse replies get this status and body. */
    static void reply(int status, String body) {
        PARSES.clear();
        reply = new MockResponse().setResponseCode(status).setBody(body);
    }

    static String media(String name) {
        return SERVER.url("/media/" + name).toString();
    }
}
