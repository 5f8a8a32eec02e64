/*
 * Runs MainActivity under Robolectric through Screen, with FakeService answering every parse
 * request. The tests check the opening layout, which part of a share text is sent, and how the
 * status line, toasts and result list react to blank input, text without a link, an error code, an
 * HTTP failure and a body that cannot be parsed. Each test sets its reply before building a
 * Screen, because reply also clears the recorded requests.
 */
package com.brinonor.douyinyin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void opensWithLinkFieldParseButtonAndEmptyResultList() {
        // This test never parses, but the reply call loads FakeService before MainActivity reads
        // the API address.
        FakeService.reply(200, "{}");
        Screen screen = new Screen();
        assertEquals(View.VISIBLE, screen.view(R.id.et_link).getVisibility());
        assertEquals("解析", ((Button) screen.view(R.id.btn_parse)).getText().toString());
        assertEquals("", ((TextView) screen.view(R.id.tv_status)).getText().toString());
        RecyclerView list = screen.view(R.id.rv_result);
        assertTrue(list.getAdapter() instanceof ResultAdapter);
        assertEquals(0, list.getAdapter().getItemCount());
    }

    @Test
    public void parseSendsOnlyTheFirstLinkAndShowsTheResultRow() throws Exception {
        FakeService.reply(200, "{\"code\":200,\"msg\":\"ok\",\"data\":{\"type\":\"image\",\"title\":\"春天\","
                + "\"images\":[\"" + FakeService.media("a.png") + "\"]}}");
        Screen screen = new Screen();
        // The text holds two links, and only the first is sent, with its &x=1 and trailing slash
        // kept.
        screen.parse("5.1 复制打开 https://v.douyin.com/iAbC12&x=1/ 看看 https://v.douyin.com/other/");

        // poll returns null after five seconds without a request, so a missing request fails on
        // the next line with a NullPointerException rather than an assertion message.
        RecordedRequest request = FakeService.PARSES.poll(5, TimeUnit.SECONDS);
        assertEquals("YOUR_API_KEY_HERE", request.getRequestUrl().queryParameter("key"));
        assertEquals("https://v.douyin.com/iAbC12&x=1/", request.getRequestUrl().queryParameter("url"));
        assertEquals("解析成功", ((TextView) screen.view(R.id.tv_status)).getText().toString());
        // tvUser carries the post's title here.
        assertEquals("春天", screen.row().tvUser.getText().toString());
    }

    @Test
    public void parseErrorsToastOrShowTheReasonAndEmptyTheList() throws Exception {
        FakeService.reply(200, "{\"code\":200,\"data\":{\"type\":\"image\",\"images\":[\"x\"]}}");
        Screen screen = new Screen();
        TextView status = screen.view(R.id.tv_status);

        // Blank input and text without a link each end in a toast before any request is made,
        // which is why PARSES is still empty below.
        screen.parse("   ");
        assertEquals("请输入链接", ShadowToast.getTextOfLatestToast());
        screen.parse("没有链接的文字");
        assertEquals("未能识别出有效的链接，请检查输入", ShadowToast.getTextOfLatestToast());
        assertTrue(FakeService.PARSES.isEmpty());

        // This parse succeeds and fills the list, so the null row after the code-404 reply shows
        // that a failed parse empties the list.
        screen.parse("https://v.douyin.com/a/");
        FakeService.reply(200, "{\"code\":404,\"msg\":\"作品不存在\"}");
        screen.parse("https://v.douyin.com/b/");
        assertEquals("解析失败: 作品不存在", status.getText().toString());
        assertNull(screen.row());

        // An HTTP 500 puts the status code in both the status line and a toast, and the parse
        // button is enabled again.
        FakeService.reply(500, "");
        screen.parse("https://v.douyin.com/c/");
        assertEquals("请求失败: 500", status.getText().toString());
        assertEquals("请求失败: 500", ShadowToast.getTextOfLatestToast());
        assertTrue(screen.view(R.id.btn_parse).isEnabled());

        // An HTML page and an empty body, both sent with HTTP 200, end in the same cannot-parse
        // message and an empty list.
        for (String body : new String[] {"<html>502 Bad Gateway</html>", ""}) {
            FakeService.reply(200, body);
            screen.parse("https://v.douyin.com/d/");
            assertEquals("请求失败: 响应无法解析", status.getText().toString());
            assertNull(screen.row());
        }
    }
}
