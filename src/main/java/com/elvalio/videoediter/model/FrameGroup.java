/*
 * Pairs a name with a list of integer ids and keeps the caller's own list object, so later changes
 * to that list show through getFrames.
 */
package com.elvalio.videoediter.model;

import java.util.ArrayList;

/**
 * A named group of drawable resource ids.
 */
public class FrameGroup {
    private String name;
    private ArrayList<Integer> frames;

    public FrameGroup(String name, ArrayList<Integer> frames) {
        this.name = name;
        this.frames = frames;
    }

    public String getName() {
        return name;
    }

    public ArrayList<Integer> getFrames() {
        return frames;
    }
}
