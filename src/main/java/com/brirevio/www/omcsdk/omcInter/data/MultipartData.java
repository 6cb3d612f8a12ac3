/*
 * Describes one upload part. Its fields are set only in the constructor and read through getters,
 * matching the list that uploadMediaFiles takes.
 */
package com.brirevio.www.omcsdk.omcInter.data;

import java.io.File;

/**
 * 上传的一个文件：表单名（media 或 thumb）、文件名、MIME类型和文件
 */
public class MultipartData {
    private String name;
    private String fileName;
    private String extension;
    private File file;

    /**
     * No argument is checked, so null values are stored as given.
     */
    public MultipartData(String name, String fileName, String extension, File file) {
        this.name = name;
        this.fileName = fileName;
        this.extension = extension;
        this.file = file;
    }

    public String getName() {
        return name;
    }

    public String getFileName() {
        return fileName;
    }

    /**
     * MIME类型，例如 "video/mp4"
     */
    public String getExtension() {
        return extension;
    }

    public File getFile() {
        return file;
    }
}
