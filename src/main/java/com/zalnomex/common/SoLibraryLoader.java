/*
 * Routes native library loading through one static handler that can be swapped. By default it
 * calls System.loadLibrary, and setLibraryLoadHandler changes the handler for all later
 * loadLibrary calls.
 */
package com.zalnomex.common;

import android.support.annotation.NonNull;

public class SoLibraryLoader {
    private static LibraryLoadHandler handler = new DefaultLibraryLoadHandler();
    public static void loadLibrary(String soName) {
        handler.loadLibrary(soName);
    }

    public static void setLibraryLoadHandler(@NonNull LibraryLoadHandler handler) {
        SoLibraryLoader.handler = handler;
    }

    public interface LibraryLoadHandler {
        void loadLibrary(String libname);
    }

    public static final class DefaultLibraryLoadHandler implements LibraryLoadHandler {
        @Override
        public void loadLibrary(String libname) {
            // The name has no lib prefix or .so suffix; UnsatisfiedLinkError is thrown if the
            // library is not found.
            System.loadLibrary(libname);
        }
    }
}
