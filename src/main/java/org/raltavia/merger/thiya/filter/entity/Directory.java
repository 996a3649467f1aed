/*
 * Pairs a folder path with the files AudioLoader found in it.
 */
package org.raltavia.merger.thiya.filter.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * A folder and the scanned files in it.
 */
public class Directory<T extends BaseFile> {

    private String path;
    private List<T> files = new ArrayList<>();

    public Directory(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    /**
     * Returns the live list, which AudioLoader fills through this getter.
     */
    public List<T> getFiles() {
        return files;
    }
}
