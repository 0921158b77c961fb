/*
 * Callback that receives the adapter position of a tapped item.
 */
package com.garvalio.buddha.wallpapers;

public interface OnItemClickListener {
    void onItemClick(int position);
}
