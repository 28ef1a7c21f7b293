/*
 * ListView that highlights the row registered through setOnTouchedItem while a finger is down. It
 * drops the highlight when the finger lifts or moves more than 20 px vertically from where it went
 * down. Every event is still passed on to ListView's own handling, and the adapter is kept cast to
 * ItemListAdapter.
 */
package com.solvofen.application.input.pinpinime;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListAdapter;
import android.widget.ListView;

import adapters.ItemListAdapter;

public class solvofenListView extends ListView {
    public MyRelativeLayout pressedItem;
    /**
     * Set to 2 once the finger leaves the 20 px band, and to 0 on down or while inside it.
     */
    public int touchState;
    public ItemListAdapter adapter;
    public float touchStartY;
    public final Context context;

    @Override
    public final boolean onTouchEvent(MotionEvent motionEvent) {
        int action = motionEvent.getAction();
        if (action != MotionEvent.ACTION_DOWN) {
            if (action != MotionEvent.ACTION_UP) {
                if (action == MotionEvent.ACTION_MOVE) {
                    float y = motionEvent.getY();
                    // For example after a down at y 100, a move to 115 keeps the highlight, while
                    // 125 clears it and the item reference, so moving back does not restore it.
                    if (y > this.touchStartY + 20.0f || y < this.touchStartY - 20.0f) {
                        this.touchState = 2;
                        if (this.pressedItem != null) {
                            this.pressedItem.setBackgroundDrawable(null);
                            this.pressedItem = null;
                        }
                    } else {
                        this.touchState = 0;
                    }
                }
            } else if (this.pressedItem != null) {
                // A tap and a moved touch both drop the highlight; ListView handles the click.
                this.pressedItem.setBackgroundDrawable(null);
                this.pressedItem = null;
            }
        } else {
            this.touchState = 0;
            if (this.pressedItem != null) {
                this.pressedItem.setBackgroundDrawable(this.context.getResources().getDrawable(R.drawable.listitem_trans_pressed));
                // The start point is recorded only when an item is set, so a down with no item
                // keeps the previous value.
                this.touchStartY = motionEvent.getY();
            }
        }
        return super.onTouchEvent(motionEvent);
    }

    @Override
    public void setAdapter(ListAdapter listAdapter) {
        // The cast comes before super.setAdapter, so an adapter of another type throws
        // ClassCastException and is not set on the list.
        this.adapter = (ItemListAdapter) listAdapter;
        super.setAdapter(listAdapter);
    }

    /**
     * The item must be set before ACTION_DOWN reaches onTouchEvent, or it is not highlighted.
     */
    public void setOnTouchedItem(MyRelativeLayout item) {
        this.pressedItem = item;
    }

    public solvofenListView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.context = context;
    }
}
