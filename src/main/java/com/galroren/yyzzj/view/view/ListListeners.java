/*
 * Holds the row-click callback, which receives the tapped row view.
 */
package com.galroren.yyzzj.view.view;

import android.view.View;

public class ListListeners {
    public interface OnItemClickListener {
        void onItemClick(View v);
    }
}
