/*
 * Adapts a list of arbitrary objects to an Android list view. Count, item and id come straight
 * from the held list, and each row is built by the subclass's getNormalView. setListObjects swaps
 * the list and tells the view to redraw.
 */
package musicplayer.colors.theme.abtractclass;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;

/**
 * A BaseAdapter over a list of objects. Subclasses build the rows in getNormalView.
 */
public abstract class DBBaseAdapter extends BaseAdapter {
    protected Activity mContext;
    protected ArrayList<? extends Object> mListObjects;

    public DBBaseAdapter(Activity mContext, ArrayList<? extends Object> listObjects) {
        this.mContext = mContext;
        this.mListObjects = listObjects;
    }

    public abstract View getNormalView(int position, View convertView, ViewGroup parent);

    /**
     * getView here never calls this, yet every subclass must still implement it.
     */
    public abstract View getAnimatedView(int position, View convertView, ViewGroup parent);

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getNormalView(position, convertView, parent);
    }

    @Override
    public int getCount() {
        return mListObjects.size();
    }

    @Override
    public Object getItem(int position) {
        return mListObjects.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the row's position, so an id points at a different item once the list changes.
        return position;
    }

    /**
     * The list itself, not a copy.
     */
    public ArrayList<? extends Object> getListObjects() {
        return mListObjects;
    }

    /**
     * Shows the new list. When isDestroyOldData, the old list is emptied first.
     */
    public void setListObjects(ArrayList<? extends Object> listObjects, boolean isDestroyOldData) {
        // Passing in the list already held, with isDestroyOldData true, empties that same list, so
        // the view then shows no rows.
        if (isDestroyOldData && mListObjects != null) {
            mListObjects.clear();
        }
        this.mListObjects = listObjects;
        notifyDataSetChanged();
    }
}
