/*
 * Read-only holder for a status code, a message and two lists of image and video addresses, with
 * no setters or constructor to fill them.
 */
package com.brinonor.douyinyin;

import java.util.List;

public class ImagesInfo {

    private int code;
    private String msg;
    private List<String> images;
    private List<String> videos;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public List<String> getImages() {
        return images;
    }

    public List<String> getVideos() {
        return videos;
    }
}
