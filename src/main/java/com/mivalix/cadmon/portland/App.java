/*
 * Keeps a process-wide handle on the running Application for code that has no Context. onCreate
 * stores it in a static field; Companion.getInstance throws if read before that, while the static
 * getInstance below returns the field as is.
 */
package com.mivalix.cadmon.portland;

import android.app.Application;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class App extends Application {

    private static App instance;
    public static final Companion Companion = new Companion(null);

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public static final class Companion {

        private Companion() {
        }

        public /* synthetic */ Companion(DefaultConstructorMarker marker) {
            this();
        }

        public final App getInstance() {
            App app = App.instance;
            if (app != null) {
                return app;
            }
            // Accessed before onCreate() has stored the instance
            Intrinsics.throwUninitializedPropertyAccessException("instance");
            return null;
        }
    }

    /**
     * Unlike the companion getter, this returns null before onCreate runs.
     */
    public static final App getInstance() {
        return instance;
    }
}
