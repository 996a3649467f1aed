package org.raltavia.merger.thiya.filter.callback;

import java.util.List;

import org.raltavia.merger.thiya.filter.entity.BaseFile;
import org.raltavia.merger.thiya.filter.entity.Directory;

/**
 * the callback used to notify user when file scanning finished.
 *
 */
public interface FilterResultCallback<T extends BaseFile> {
    /**
     * the current file list scanned from disk
     *
     * @param directories all scanned dir
     */
    void onResult(List<Directory<T>> directories);
}
