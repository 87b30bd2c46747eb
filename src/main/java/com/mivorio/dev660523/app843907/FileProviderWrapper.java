package com.mivorio.dev660523.app843907;

import android.support.v4.content.FileProvider;

/**
 * A plain {@link FileProvider} subclass.
 */
public class FileProviderWrapper extends FileProvider {
}
