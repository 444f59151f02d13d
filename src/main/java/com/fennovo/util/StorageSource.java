/*
 * Eleven plain enum constants with no fields or methods; declaration order fixes each ordinal.
 */
package com.fennovo.util;

public enum StorageSource {
    CALENDAR,
    DOWNLOAD_MANAGER,
    EMAIL,
    ONEMDOC,
    MISC_SYSTEM_FILE, // any other file
    OUTBOX,
    SAVED_ATTACHMENT,
    SHAREPOINT,
    TEMP,
    USER_SYNC,
    WINDOWS_FILE_SHARE,
}
