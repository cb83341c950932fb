package com.elvalio.videoediter.gallery;

/**
 * Mutable holder for one gallery image's path, count, title and selection state.
 */
public class ImageItem {

    public String path;
    public String count = "0";
    public String title = null;
    public boolean selected = false;
}
