/*
 * Holds what MyVideoActivity reads for each saved file: the file name as title, its path, the
 * duration (0 when unreadable) and the formatted modification time. It has no setters, so values
 * are fixed at construction.
 */
package com.elvalio.videoediter.model;

/**
 * A saved video: duration in milliseconds, creation date as text.
 */
public class VideoItem {
    private String title;
    private String path;
    private long duration;
    private String createDate;

    public VideoItem(String title, String path, long duration, String createDate) {
        this.title = title;
        this.path = path;
        this.duration = duration;
        this.createDate = createDate;
    }

    public String getTitle() {
        return title;
    }

    public String getPath() {
        return path;
    }

    public long getDuration() {
        return duration;
    }

    public String getCreateDate() {
        return createDate;
    }
}
