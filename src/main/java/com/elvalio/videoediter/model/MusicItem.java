package com.elvalio.videoediter.model;

/**
 * A track from the media store and whether it is picked.
 */
public class MusicItem {
    private String title;
    private String path;
    /**
     * Starts false. MusicActivity keeps at most one track selected.
     */
    private boolean selected;

    /**
     * Either value may be null when the media store row has none.
     */
    public MusicItem(String title, String path) {
        this.title = title;
        this.path = path;
    }

    public String getTitle() {
        return title;
    }

    public String getPath() {
        return path;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
