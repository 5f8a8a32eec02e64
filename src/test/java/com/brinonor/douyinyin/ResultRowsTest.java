/*
 * Parses one post of each type (video, image, live, and posts with nothing to show) through
 * FakeService and a Screen, then inspects the first result row. It checks which of the video and
 * image areas is visible, the player's media item, and the download button's text and enabled
 * state. It also checks the DownloadManager requests and toasts that a click produces, read back
 * in queue order through Robolectric's ShadowRequest.
 */
package com.brinonor.douyinyin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.shadow.api.Shadow.extract;

import android.app.DownloadManager;
import android.view.View;

import com.google.android.exoplayer2.Player;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDownloadManager.ShadowRequest;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** The result row of each type and its download button, through MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class ResultRowsTest {

    /**
     * Wraps data in a code-200 envelope and parses the same share text every time, so only the
     * reply decides which row appears.
     */
    private static Screen parsed(String data) throws InterruptedException {
        FakeService.reply(200, "{\"code\":200,\"msg\":\"ok\",\"data\":" + data + "}");
        Screen screen = new Screen();
        screen.parse("复制打开 https://v.douyin.com/post/");
        return screen;
    }

    /**
     * extract returns the Robolectric shadow, which exposes a queued request's URI, destination
     * and MIME type.
     */
    private static ShadowRequest request(DownloadManager.Request request) {
        return extract(request);
    }

    @Test
    public void videoRowPreparesThePlayerAndDownloadsTheVideo() throws Exception {
        // The address points at FakeService, which answers 404 for media paths, so these tests
        // check addresses, not content.
        String url = FakeService.media("v.mp4");
        Screen screen = parsed("{\"type\":\"video\",\"title\":\"日落\",\"url\":\"" + url + "\"}");
        ResultAdapter.ViewHolder row = screen.row();
        assertEquals("日落", row.tvUser.getText().toString());
        assertEquals(View.VISIBLE, row.videoContainer.getVisibility());
        assertEquals(View.GONE, row.imagesContainer.getVisibility());
        Player player = row.playerView.getPlayer();
        assertEquals(url, player.getCurrentMediaItem().localConfiguration.uri.toString());
        // The player is given the URL but is not set to start playing.
        assertFalse(player.getPlayWhenReady());
        assertEquals("下载视频", row.btnDownload.getText().toString());

        row.btnDownload.performClick();
        List<DownloadManager.Request> downloads = screen.downloads();
        assertEquals(1, downloads.size());
        ShadowRequest video = request(downloads.get(0));
        assertEquals(url, video.getUri().toString());
        assertEquals("video/mp4", video.getMimeType());
        // The name is douyin_video_ followed by digits that differ between runs, so a regular
        // expression matches it.
        assertTrue(video.getDestination().getPath().matches(".*/Download/Douyin/douyin_video_\\d+\\.mp4"));
        // The toast gives the same file as a path relative to the storage root, after a line
        // break.
        assertTrue(ShadowToast.getTextOfLatestToast().matches("视频已保存到\nDownload/Douyin/douyin_video_\\d+\\.mp4"));
    }

    @Test
    public void videoFallsBackToTheFirstTallestBackupOrDisablesTheButton() throws Exception {
        Screen screen = parsed("{\"type\":\"video\",\"url\":\"\",\"video_backup\":["
                + "{\"url\":\"http://a/720\",\"height\":720},{\"url\":\"http://a/1080\",\"height\":1080},"
                + "{\"url\":\"http://a/1080b\",\"height\":1080}]}");
        Player first = screen.row().playerView.getPlayer();
        assertEquals("http://a/1080", first.getCurrentMediaItem().localConfiguration.uri.toString());

        // A video post with neither url nor backups gets a disabled button with a no-address
        // label.
        FakeService.reply(200, "{\"code\":200,\"data\":{\"type\":\"video\",\"title\":\"空\"}}");
        screen.parse("https://v.douyin.com/none/");
        ResultAdapter.ViewHolder row = screen.row();
        assertEquals("无视频地址", row.btnDownload.getText().toString());
        assertFalse(row.btnDownload.isEnabled());

        FakeService.reply(200, "{\"code\":200,\"data\":{\"type\":\"video\",\"url\":\"http://a/v\"}}");
        screen.parse("https://v.douyin.com/again/");
        // Parsing again after that gives the row a new player instance rather than the first one.
        assertNotSame(first, screen.row().playerView.getPlayer());
    }

    @Test
    public void imageRowShowsTheStripAndDownloadsEveryImage() throws Exception {
        Screen screen = parsed("{\"type\":\"image\",\"title\":\"图集\",\"images\":[\""
                + FakeService.media("a.png") + "\",\"" + FakeService.media("b.png") + "\"]}");
        ResultAdapter.ViewHolder row = screen.row();
        assertEquals(View.GONE, row.videoContainer.getVisibility());
        assertEquals(View.VISIBLE, row.imagesContainer.getVisibility());
        assertEquals(2, row.rvImages.getAdapter().getItemCount());
        assertEquals("下载全部图片", row.btnDownload.getText().toString());

        row.btnDownload.performClick();
        List<DownloadManager.Request> downloads = screen.downloads();
        assertEquals(2, downloads.size());
        // Image i is saved as douyin_img_<digits>_<i>.jpg with MIME image/jpeg, even though the
        // sources are .png files.
        for (int i = 0; i < 2; i++) {
            ShadowRequest image = request(downloads.get(i));
            assertEquals(FakeService.media(i == 0 ? "a.png" : "b.png"), image.getUri().toString());
            assertEquals("image/jpeg", image.getMimeType());
            assertTrue(image.getDestination().getPath().matches(".*/Douyin/douyin_img_\\d+_" + i + "\\.jpg"));
        }
        // The whole set produces one toast, not one per image.
        assertEquals(1, ShadowToast.shownToastCount());
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("图集已保存到\n"));

        // The ftp address is not queued: the count stays at the two earlier requests, and a
        // partial-failure toast is shown.
        FakeService.reply(200, "{\"code\":200,\"data\":{\"type\":\"image\",\"images\":[\"ftp://a/c.jpg\"]}}");
        screen.parse("https://v.douyin.com/ftp/");
        screen.row().btnDownload.performClick();
        assertEquals(2, screen.downloads().size());
        assertEquals("部分图片下载失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void liveRowDownloadsEachClipAndToastsAfterTheLastClip() throws Exception {
        // Of the four entries, 0 and 2 have clips, 1 has no video key, and 3 has an empty one.
        Screen screen = parsed("{\"type\":\"live\",\"live_photo\":["
                + "{\"image\":\"http://a/0.png\",\"video\":\"http://a/0.mp4\"},{\"image\":\"http://a/1.png\"},"
                + "{\"image\":\"http://a/2.png\",\"video\":\"http://a/2.mp4\"},{\"image\":\"http://a/3.png\",\"video\":\"\"}]}");
        ResultAdapter.ViewHolder row = screen.row();
        // The strip lists all four images, whether or not they have a clip.
        assertEquals(4, row.rvImages.getAdapter().getItemCount());
        assertEquals("下载全部实况视频", row.btnDownload.getText().toString());

        row.btnDownload.performClick();
        List<DownloadManager.Request> downloads = screen.downloads();
        // Only the two non-empty videos are queued, in list order. The second file is named after
        // its entry index 2, giving ..._2.mp4, not after its queue position 1.
        assertEquals(2, downloads.size());
        assertEquals("http://a/0.mp4", request(downloads.get(0)).getUri().toString());
        assertEquals("http://a/2.mp4", request(downloads.get(1)).getUri().toString());
        assertEquals("video/mp4", request(downloads.get(1)).getMimeType());
        assertTrue(request(downloads.get(1)).getDestination().getPath()
                .matches(".*/Douyin/douyin_live_video_\\d+_2\\.mp4"));
        // A single toast comes after the last clip.
        assertEquals(1, ShadowToast.shownToastCount());
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("所有实况视频已保存到\n"));
    }

    @Test
    public void rowsWithNothingToShowDisableTheButton() throws Exception {
        // An image post without images, a live post with an empty list and a music-type post all
        // give a disabled button and a hidden video area.
        for (String data : new String[] {"{\"type\":\"image\"}", "{\"type\":\"live\",\"live_photo\":[]}",
                "{\"type\":\"music\"}"}) {
            ResultAdapter.ViewHolder row = parsed(data).row();
            // The data string is the assertion message, so a failure names the case that broke.
            assertFalse(data, row.btnDownload.isEnabled());
            assertEquals(data, View.GONE, row.videoContainer.getVisibility());
        }
    }
}
