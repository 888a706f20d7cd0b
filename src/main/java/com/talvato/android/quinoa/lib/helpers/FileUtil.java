package com.talvato.android.quinoa.lib.helpers;

/**
 * File helpers handed to VisitEventFileUtils; nothing in the SDK calls one.
 */
public class FileUtil {
}
