/*
 * Maps one storage location onto the ORMLite table "storage_info", holding its path and file
 * system type.
 */
package com.fennovo.android.agent.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = StorageInfo.TABLE_NAME)
public class StorageInfo {

    public static final String TABLE_NAME = "storage_info";

    public static final String COLUMN_STORAGE_PATH = "storage_path";

    public static final String COLUMN_STORAGE_FILE_STSTEM = "storage_file_system";

    /**
     * index = true asks ORMLite to build an index on this column as well.
     */
    @DatabaseField(columnName = "id", generatedId = true, index = true)
    private int id;

    @DatabaseField(columnName = COLUMN_STORAGE_PATH)
    private String path;

    @DatabaseField(columnName = COLUMN_STORAGE_FILE_STSTEM)
    private String fileSystem;

    /**
     * No-argument constructor through which ORMLite builds objects when reading rows.
     */
    public StorageInfo() {
    }

    /**
     * The only way for code to set the values; the class has no setters, so they stay fixed after
     * construction.
     */
    public StorageInfo(String path, String fileSystem) {
        this.path = path;
        this.fileSystem = fileSystem;
    }

    public String getPath() {
        return path;
    }

    public String getFileSystem() {
        return fileSystem;
    }

    @Override
    public String toString() {
        return "StorageInfo{" +
                "path='" + path + '\'' +
                ", fileSystem='" + fileSystem + '\'' +
                '}';
    }
}
