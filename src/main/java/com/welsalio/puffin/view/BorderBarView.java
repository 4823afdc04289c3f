/*
 * Inflates a fixed bar layout into itself and adds nothing else: no state, no listeners, no
 * sizing, so all placement is the caller's.
 */
package com.welsalio.puffin.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.prirolia.puffin.R;

/**
 * One plain bar; Puffin places it at the top or the bottom of the screen by its gravity.
 */
@SuppressLint("ViewConstructor")
public class BorderBarView extends LinearLayout {

    public BorderBarView(Activity param_context) {
        super(param_context);
        LayoutInflater.from(param_context).inflate(R.layout.borderbar_view, this);
    }

}
