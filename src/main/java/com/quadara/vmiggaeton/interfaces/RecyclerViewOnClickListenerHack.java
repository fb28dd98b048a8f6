/*
 * Callbacks reporting a tap or long press on a view at a position.
 */
package com.quadara.vmiggaeton.interfaces;

import android.view.View;

public interface RecyclerViewOnClickListenerHack {
    public void onClickListener(View view, int position);
    public void onLongPressClickListener(View view, int position);
}
