package com.zenvolix.lib.system.proxy

import android.content.ContentResolver
import android.net.Uri
import unnamed.AppThreadProxy

/** The file a box app's URI names, when it names one on this device's storage; null otherwise. */
fun AppThreadProxy?.toLocalPath(uri: Uri?): String? =
    if (uri?.scheme == ContentResolver.SCHEME_FILE) uri.path else null
