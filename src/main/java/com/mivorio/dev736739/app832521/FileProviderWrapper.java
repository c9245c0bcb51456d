/*
 * Plain subclass of the support library FileProvider that adds no behavior.
 */
package com.mivorio.dev736739.app832521;

import android.support.v4.content.FileProvider;

public class FileProviderWrapper extends FileProvider {}
