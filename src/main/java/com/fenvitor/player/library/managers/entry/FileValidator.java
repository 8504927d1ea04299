package com.fenvitor.player.library.managers.entry;

import com.fenvitor.player.library.utils.FileUtility;

/**
 * Base class for file validators.
 */
public abstract class FileValidator {

    /**
     * This method should validate the file
     *
     * @param filePath the file path to check
     * @return true if the file is valid
     */
    public abstract boolean isValid(String filePath);

    /**
     * For subclasses use only, reads the file content as string
     *
     * @param filePath the file path to read
     * @return the file content
     */
    protected String getFileContent(String filePath) {
        // Subclasses can use this from isValid when validity depends on the file's text rather
        // than only its existence.
        return FileUtility.readTextFile(filePath);
    }
}
