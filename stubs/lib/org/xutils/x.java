// Stand-in for xUtils' entry class x (not served by any registry): the members this app calls.
package org.xutils;

import android.app.Application;

import org.xutils.http.HttpManagerImpl;

public final class x {

    private x() {
    }

    public static class Ext {
        private static boolean debug;

        /** Nothing in this stand-in needs the application. */
        public static void init(Application application) {
        }

        public static void setDebug(boolean isDebug) {
            debug = isDebug;
        }

        public static boolean isDebug() {
            return debug;
        }
    }

    public static HttpManagerImpl http() {
        return HttpManagerImpl.INSTANCE;
    }

    public static ViewInjector view() {
        return ViewInjector.INSTANCE;
    }

    /** xUtils binds fields carrying its own view annotations; no class of this app carries any. */
    public static class ViewInjector {
        static final ViewInjector INSTANCE = new ViewInjector();

        public void inject(Object handler) {
        }
    }
}
