/*
 * Holds a file's name and path. Equality and hash use only the path, so lists of these behave like
 * sets of paths.
 */
package org.raltavia.merger.thiya.filter.entity;

/**
 * Name and absolute path of one scanned file. Two entries with the same path are the same file, so a
 * pick survives a new scan.
 */
public class BaseFile {

    private String name;
    private String path;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    @Override
    public boolean equals(Object o) {
        // The name is ignored, so two entries with the same path but different names are equal.
        return o instanceof BaseFile && ((BaseFile) o).path.equals(path);
    }

    @Override
    public int hashCode() {
        return path.hashCode();
    }
}
