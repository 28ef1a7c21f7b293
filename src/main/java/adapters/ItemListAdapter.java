package adapters;

import android.widget.BaseAdapter;

/**
 * The adapter type that solvofenListView takes: a list adapter whose rows are MyRelativeLayout
 * items given the list with setListParent.
 */
public abstract class ItemListAdapter extends BaseAdapter {
}
