/*
 * Gson maps the parse service's JSON reply onto these classes through their @SerializedName keys:
 * a top-level code and msg, and a Data block that holds one post, with its type, author, media
 * lists and music. Fields are filled only by Gson and read through getters, so a key missing from
 * the JSON leaves its field null, or 0 for numbers. getBestVideoUrl picks one playable address
 * from a Data, and ResultAdapter calls it before playing or downloading a video.
 */
package com.brinonor.douyinyin;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DouyinResponse {
    /**
     * MainActivity counts a reply as parsed only when code is 200 and data is present; otherwise
     * msg becomes the failure text.
     */
    @SerializedName("code")
    private int code;

    @SerializedName("msg")
    private String msg;

    @SerializedName("data")
    private Data data;

    public int getCode() { return code; }
    public String getMsg() { return msg; }
    public Data getData() { return data; }

    /**
     * Which list matters depends on type, as ResultAdapter reads it: url and video_backup for
     * video, images for image, live_photo for live.
     */
    public static class Data {
        @SerializedName("type")
        private String type;

        @SerializedName("title")
        private String title;

        @SerializedName("desc")
        private String desc;

        @SerializedName("author")
        private Author author;

        @SerializedName("cover")
        private String cover;

        @SerializedName("url")
        private String url;

        @SerializedName("quality")
        private String quality;

        @SerializedName("duration")
        private int duration;

        @SerializedName("video_backup")
        private List<VideoBackup> videoBackup;

        @SerializedName("images")
        private List<String> images;

        @SerializedName("live_photo")
        private List<LivePhoto> livePhoto;

        @SerializedName("music")
        private Music music;

        public String getType() { return type; }
        public String getTitle() { return title; }
        public String getDesc() { return desc; }
        public Author getAuthor() { return author; }
        public String getCover() { return cover; }
        public String getUrl() { return url; }
        public String getQuality() { return quality; }
        public int getDuration() { return duration; }
        public List<VideoBackup> getVideoBackup() { return videoBackup; }
        public List<String> getImages() { return images; }
        public List<LivePhoto> getLivePhoto() { return livePhoto; }
        public Music getMusic() { return music; }
    }

    public static class Author {
        @SerializedName("name")
        private String name;

        /**
         * Held as long, so a numeric id beyond the int range still parses.
         */
        @SerializedName("id")
        private long id;

        @SerializedName("avatar")
        private String avatar;

        public String getName() { return name; }
        public long getId() { return id; }
        public String getAvatar() { return avatar; }
    }

    public static class VideoBackup {
        @SerializedName("label")
        private String label;

        @SerializedName("quality")
        private String quality;

        @SerializedName("url")
        private String url;

        @SerializedName("bit_rate")
        private int bitRate;

        @SerializedName("width")
        private int width;

        /**
         * Height is the only field getBestVideoUrl compares; width and bit_rate play no part in
         * the choice.
         */
        @SerializedName("height")
        private int height;

        @SerializedName("format")
        private String format;

        @SerializedName("codec")
        private String codec;

        public String getLabel() { return label; }
        public String getQuality() { return quality; }
        public String getUrl() { return url; }
        public int getBitRate() { return bitRate; }
        public int getWidth() { return width; }
        public int getHeight() { return height; }
        public String getFormat() { return format; }
        public String getCodec() { return codec; }
    }

    /**
     * Each entry pairs a still image, shown in the thumbnail list, with a clip, used by the live
     * download button; either can be null when its key is absent.
     */
    public static class LivePhoto {
        @SerializedName("image")
        private String image;

        @SerializedName("video")
        private String video;

        public String getImage() { return image; }
        public String getVideo() { return video; }
    }

    public static class Music {
        @SerializedName("title")
        private String title;

        @SerializedName("author")
        private String author;

        @SerializedName("url")
        private String url;

        @SerializedName("cover")
        private String cover;

        public String getTitle() { return title; }
        public String getAuthor() { return author; }
        public String getUrl() { return url; }
        public String getCover() { return cover; }
    }

    // 获取最佳视频地址：优先使用 url 字段，若为空则从 video_backup 中选择分辨率最高的
    public static String getBestVideoUrl(Data data) {
        // An empty string counts as missing, so a reply whose url is empty falls through to the
        // backup list.
        if (data.getUrl() != null && !data.getUrl().isEmpty()) {
            return data.getUrl();
        }
        List<VideoBackup> backups = data.getVideoBackup();
        if (backups != null && !backups.isEmpty()) {
            // 取高度最大的一项
            VideoBackup best = backups.get(0);
            // Only a strictly greater height replaces best, so ties keep the earlier entry:
            // heights 720, 1080, 1080 select the first 1080 item. Index 0 is compared with itself
            // first, which changes nothing.
            for (VideoBackup vb : backups) {
                if (vb.getHeight() > best.getHeight()) {
                    best = vb;
                }
            }
            // The chosen entry's url is returned as it is and can itself be null.
            return best.getUrl();
        }
        // null means neither source gave an address; ResultAdapter then disables its download
        // button.
        return null;
    }
}
