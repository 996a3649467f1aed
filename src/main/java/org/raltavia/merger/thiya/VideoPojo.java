package org.raltavia.merger.thiya;

import android.net.Uri;

/**
 * pathUri and pathUrl are set independently; OutPutActivity sets both, a picked file only pathUrl.
 */
public class VideoPojo {

    String name;
    Uri pathUri;

    String pathUrl;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Uri getPathUri() {
        return pathUri;
    }

    public void setPathUri(Uri pathUri) {
        this.pathUri = pathUri;
    }

    public String getPathUrl() {
        return pathUrl;
    }

    public void setPathUrl(String pathUrl) {
        this.pathUrl = pathUrl;
    }
}
