/*
 * Holds what one download needs: source URL, destination file and an int kind, all fixed at
 * construction. tag is the only mutable field and is set afterwards through setTag.
 */
package com.bravator.qdayed.b;

import java.io.File;

/**
 * One file to fetch: the URL, the file it is saved to and its kind; the tag names the task it is
 * for.
 */
public class DownloadTask {

    public final String url;
    public final File target;
    public final int type;
    public int tag;

    public DownloadTask(String url, File target, int type) {
        this.url = url;
        this.target = target;
        this.type = type;
    }

    public void setTag(int tag) {
        this.tag = tag;
    }
}
