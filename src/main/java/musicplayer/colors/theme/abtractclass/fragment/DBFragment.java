package musicplayer.colors.theme.abtractclass.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Base of every fragment: the view comes from onInflateLayout and is kept in mRootView, then
 * findView binds it.
 */
public abstract class DBFragment extends Fragment {
    protected View mRootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = onInflateLayout(inflater, container, savedInstanceState);
        findView();
        return mRootView;
    }

    public abstract View onInflateLayout(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    public abstract void findView();
}
