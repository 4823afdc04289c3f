/*
 * Inflates a layout holding a WebView and a close button, and starts loading the page named by a
 * string resource as soon as it is constructed. The close button does nothing itself except
 * forward to the listener set through setOnAnnouncementViewCancelClickListener, and that listener
 * has to remove the view.
 */
package com.welsalio.puffin.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.prirolia.puffin.R;

@SuppressLint("ViewConstructor")
public class AnnouncementView extends LinearLayout {

    private WebView mAnnouncementWebView = null;
    private ImageButton mCloseImageButton = null;

    private Context mContext = null;

    private LayoutInflater AnnouncementViewLayoutInflater;

    private onAnnouncementViewCancelClickListener OnAnnouncementViewCancelClickListener;

    public AnnouncementView(Activity param_context) {
        super(param_context);
        // mContext is set before init because init inflates the layout and reads the URL through
        // it.
        mContext = param_context;
        this.init();
    }

    private void init() {

        AnnouncementViewLayoutInflater = LayoutInflater.from(mContext);
        AnnouncementViewLayoutInflater.inflate(R.layout.announcement_view, this);

        mAnnouncementWebView = (WebView) this.findViewById(R.id.announcementWebView);
        mCloseImageButton = (ImageButton) this.findViewById(R.id.announcementWebView_close_btn);

        mAnnouncementWebView.loadUrl(mContext.getString(R.string.announcement_url));

        mCloseImageButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener registered, a click is ignored and the page stays up.
                if (OnAnnouncementViewCancelClickListener != null) {
                    OnAnnouncementViewCancelClickListener.AnnouncementViewCancelClickListener();
                }
            }
        });

    }

    /**
     * Returns this for chaining; a later call replaces the earlier listener.
     */
    public AnnouncementView setOnAnnouncementViewCancelClickListener(onAnnouncementViewCancelClickListener paramOnCancelClickListener) {
        OnAnnouncementViewCancelClickListener = paramOnCancelClickListener;
        return this;
    }

    public interface onAnnouncementViewCancelClickListener {
        public void AnnouncementViewCancelClickListener();
    }

}
