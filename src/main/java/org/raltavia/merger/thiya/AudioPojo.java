/*
 * Holds an audio entry's name and file path, both empty strings until set; getPlayList fills one
 * per .mp3 file found.
 */
package org.raltavia.merger.thiya;

public class AudioPojo {

    public String aName = "";
    public String aPath = "";

    public String getaName() {
        return aName;
    }

    public void setaName(String aName) {
        this.aName = aName;
    }

    public String getaPath() {
        return aPath;
    }

    public void setaPath(String aPath) {
        this.aPath = aPath;
    }

}
