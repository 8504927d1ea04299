/** Stand-in for hudomju swipe-to-dismiss's OnItemClickListener (not served by the registry): told the deepest view under a tap and the row's adapter position. */
package com.hudomju.swipe;

import android.view.View;

public interface OnItemClickListener {
    void onItemClick(View view, int position);
}
