// Stand-in for the material dialogs library (a renamed copy under com.dialog.materialdialogs that
// cannot be had from a registry): a small working replacement built on android.app.AlertDialog,
// with only the members this app uses.
package com.dialog.materialdialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * A dialog with a title, a list of items (plain or single choice), a custom view and a positive
 * button. Colours left at 0 and typefaces left null keep the platform's look. The positive button
 * always closes the dialog; an item tap closes it when autoDismiss is on (the default).
 */
public class MaterialDialog {
    private final Builder mBuilder;
    private final AlertDialog mDialog;

    private MaterialDialog(final Builder b) {
        mBuilder = b;
        AlertDialog.Builder mAlertBuilder = new AlertDialog.Builder(b.mContext);
        Context mThemedContext = mAlertBuilder.getContext();
        if (b.mTitle != 0) {
            if (b.mTitleColor == 0 && b.mMediumTypeface == null) {
                mAlertBuilder.setTitle(b.mTitle);
            } else {
                int pad = (int) (24 * mThemedContext.getResources().getDisplayMetrics().density);
                TextView mTitleView = new TextView(mThemedContext);
                mTitleView.setText(b.mTitle);
                mTitleView.setTextSize(20);
                mTitleView.setPadding(pad, pad, pad, pad / 3);
                if (b.mTitleColor != 0) {
                    mTitleView.setTextColor(b.mTitleColor);
                }
                mTitleView.setTypeface(b.mMediumTypeface);
                mAlertBuilder.setCustomTitle(mTitleView);
            }
        }
        if (b.mItems != 0) {
            int row = b.mIsSingleChoice ? android.R.layout.simple_list_item_single_choice
                    : android.R.layout.simple_list_item_1;
            ArrayAdapter<CharSequence> mAdapter = new ArrayAdapter<CharSequence>(mThemedContext, row,
                    mThemedContext.getResources().getTextArray(b.mItems)) {

                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    TextView mRow = (TextView) super.getView(position, convertView, parent);
                    if (b.mItemColor != 0) {
                        mRow.setTextColor(b.mItemColor);
                    }
                    if (b.mRegularTypeface != null) {
                        mRow.setTypeface(b.mRegularTypeface);
                    }
                    return mRow;
                }
            };
            if (b.mIsSingleChoice) {
                mAlertBuilder.setSingleChoiceItems(mAdapter, b.mSelectedIndex, null);
            } else {
                mAlertBuilder.setAdapter(mAdapter, null);
            }
        }
        if (b.mCustomView != null) {
            View mView = b.mCustomView;
            if (b.mWrapInScrollView) {
                ScrollView mScrollView = new ScrollView(mThemedContext);
                mScrollView.addView(mView);
                mView = mScrollView;
            }
            mAlertBuilder.setView(mView);
        }
        if (b.mPositiveText != 0) {
            // A null listener means the positive button always closes the dialog, and
            // autoDismiss(false) changes only item taps here. In the material dialogs library,
            // autoDismiss(false) also keeps the dialog open when an action button is pressed.
            mAlertBuilder.setPositiveButton(b.mPositiveText, null);
        }
        mDialog = mAlertBuilder.create();
        if (b.mBackgroundColor != 0) {
            mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(b.mBackgroundColor));
        }
        if (b.mItems != 0) {
            // Replaces the platform's listener; single choice has already checked the row.
            mDialog.getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if (b.mAutoDismiss) {
                        dismiss();
                    }
                    b.mCallback.onSelection(MaterialDialog.this, view, position,
                            (CharSequence) parent.getItemAtPosition(position));
                }
            });
        }
    }

    /**
     * Shows the dialog, then colours the positive button (it exists only once shown).
     */
    public void show() {
        mDialog.show();
        Button mPositive = mDialog.getButton(DialogInterface.BUTTON_POSITIVE);
        if (mBuilder.mPositiveColor != 0) {
            mPositive.setTextColor(mBuilder.mPositiveColor);
        }
        if (mBuilder.mMediumTypeface != null) {
            mPositive.setTypeface(mBuilder.mMediumTypeface);
        }
    }

    public void dismiss() {
        mDialog.dismiss();
    }

    public interface ListCallback {
        void onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text);
    }

    public static class Builder {
        private final Context mContext;
        private int mBackgroundColor;
        private int mTitle;
        private int mTitleColor;
        private int mItems;
        private int mItemColor;
        private int mPositiveColor;
        private int mPositiveText;
        private boolean mAutoDismiss = true;
        private Typeface mMediumTypeface;
        private Typeface mRegularTypeface;
        private ListCallback mCallback;
        private boolean mIsSingleChoice;
        private int mSelectedIndex;
        private View mCustomView;
        private boolean mWrapInScrollView;

        public Builder(Context context) {
            mContext = context;
        }

        public Builder backgroundColor(int color) {
            mBackgroundColor = color;
            return this;
        }

        public Builder title(int titleRes) {
            mTitle = titleRes;
            return this;
        }

        public Builder titleColor(int color) {
            mTitleColor = color;
            return this;
        }

        /**
         * The items from a string-array resource.
         */
        public Builder items(int arrayRes) {
            mItems = arrayRes;
            return this;
        }

        public Builder itemColor(int color) {
            mItemColor = color;
            return this;
        }

        public Builder positiveColor(int color) {
            mPositiveColor = color;
            return this;
        }

        public Builder positiveText(int textRes) {
            mPositiveText = textRes;
            return this;
        }

        public Builder autoDismiss(boolean autoDismiss) {
            mAutoDismiss = autoDismiss;
            return this;
        }

        /**
         * medium for the title and the positive button, regular for the items.
         */
        public Builder typeface(Typeface medium, Typeface regular) {
            mMediumTypeface = medium;
            mRegularTypeface = regular;
            return this;
        }

        public Builder itemsCallback(ListCallback callback) {
            mCallback = callback;
            return this;
        }

        /**
         * Shows the items as a single-choice list with selectedIndex checked.
         */
        public Builder itemsCallbackSingleChoice(int selectedIndex, ListCallback callback) {
            mIsSingleChoice = true;
            mSelectedIndex = selectedIndex;
            mCallback = callback;
            return this;
        }

        public Builder customView(View view, boolean wrapInScrollView) {
            mCustomView = view;
            mWrapInScrollView = wrapInScrollView;
            return this;
        }

        public MaterialDialog build() {
            return new MaterialDialog(this);
        }
    }
}
