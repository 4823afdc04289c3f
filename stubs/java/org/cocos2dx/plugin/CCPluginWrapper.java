/*
 * Stand-in for cocos2d-x plugin-x's engine-side wrapper (the engine is not here): it keeps what
 * it is handed.
 */
package org.cocos2dx.plugin;

import android.app.Activity;
import android.opengl.GLSurfaceView;

public class CCPluginWrapper {

    public static Activity sActivity;
    public static GLSurfaceView sGLSurfaceView;

    public static void init(Activity activity) {
        sActivity = activity;
    }

    public static void setGLSurfaceView(GLSurfaceView view) {
        sGLSurfaceView = view;
    }
}
