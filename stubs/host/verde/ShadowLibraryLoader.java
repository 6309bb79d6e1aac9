// Part of the native runtime's stand-in: LibraryLoader's native methods.
package verde;

import com.drarovex.LibraryLoader;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(LibraryLoader.class)
public class ShadowLibraryLoader {
    @Implementation
    protected static void init() {
        NativeRuntime.call("init");
    }

    @Implementation
    protected static void debugWait() {
        NativeRuntime.call("debugWait");
    }

    @Implementation
    protected static void setenv(String key, String value) {
        NativeRuntime.call("setenv", key, value);
    }
}
