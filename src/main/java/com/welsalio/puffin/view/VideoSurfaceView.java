/*
 * Adds no behaviour to SurfaceView; it only nests a one-method listener interface for a finish
 * notification.
 */
package com.welsalio.puffin.view;

import android.content.Context;
import android.view.SurfaceView;

public class VideoSurfaceView extends SurfaceView {

    public VideoSurfaceView(Context param_context) {
        super(param_context);
    }

    public interface OnVideoSurfaceViewFinishListener {
        public void onVideoSurfaceViewFinish();
    }

}
