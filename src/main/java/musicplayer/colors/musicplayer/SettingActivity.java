/*
 * Lets the user choose the app theme and its primary and accent colors. onCreate paints two round
 * preview swatches in the current colors and builds one ColorObject list from each color resource
 * array, flagging the entry that matches the current color. The buttons handled in onClick open
 * either a theme list dialog or a color grid dialog. A picked color is saved through
 * SettingManager and tints the matching swatch at once, while a picked theme is saved and
 * MainActivity is restarted in a fresh task. The back key and the home button restart MainActivity
 * the same way, and onDestroy frees the color objects.
 */
package musicplayer.colors.musicplayer;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dialog.materialdialogs.MaterialDialog;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;

import zensatix.mp3player.R;

import musicplayer.colors.musicplayer.adapter.ColorPickerAdapter;
import musicplayer.colors.musicplayer.constants.IMyMusicPlayerConstants;
import musicplayer.colors.musicplayer.setting.SettingManager;
import musicplayer.colors.theme.abtractclass.fragment.IDBFragmentConstants;
import musicplayer.colors.theme.colorview.ColorObject;
import musicplayer.colors.theme.utils.ApplicationUtils;
import musicplayer.colors.theme.utils.DirectionUtils;

public class SettingActivity extends DBFragmentActivity implements IMyMusicPlayerConstants, IDBFragmentConstants, View.OnClickListener {

    public static final String TAG = SettingActivity.class.getSimpleName();
    /* image view */
    private ImageView mImgPrimaryColor;

    private ImageView mImgSecondColor;

    /**
     * Preview ovals for the two colors; a new pick is applied as a SRC_ATOP color filter over the
     * paint color each oval was created with.
     */
    private ShapeDrawable mPrimaryColorDrawable;

    private ShapeDrawable mSecondColorDrawable;

    /**
     * Built once in createColorData and reused by every color dialog, so selection flags set in
     * one dialog are still there the next time it opens.
     */
    private ArrayList<ColorObject> listMainColorObjects = new ArrayList<ColorObject>();

    private ArrayList<ColorObject> listSecondColorObjects = new ArrayList<ColorObject>();
    /*layout admob*/
    private AdView adView;

    /**
     * Type codes passed to showChangeColor; they choose which list, which title and which saved
     * color the dialog uses.
     */
    public static final int TYPE_COLOR_MAIN = 1;

    public static final int TYPE_COLOR_ACCENT = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        /*set up action bar*/
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setTitle(R.string.title_settings);

        /*set up view*/
        setContentView(R.layout.activity_setting);
        /*init view*/
        mImgPrimaryColor = (ImageView) findViewById(R.id.img_primary_color);
        mImgSecondColor = (ImageView) findViewById(R.id.img_second_color);

        /*start create drawable*/
        startCreateDrawable();
        /*create color data*/
        createColorData();

        /*set up admob*/
        setUpLayoutAdmob();
    }

    /**
     * Both swatches use the height_img_setting size for width and height, so each draws as a
     * circle.
     */
    private void startCreateDrawable() {
        int mSizeDrawable = getResources().getDimensionPixelOffset(R.dimen.height_img_setting);

        mPrimaryColorDrawable = new ShapeDrawable(new OvalShape());
        mPrimaryColorDrawable.setIntrinsicHeight(mSizeDrawable);
        mPrimaryColorDrawable.setIntrinsicWidth(mSizeDrawable);
        mPrimaryColorDrawable.setBounds(new Rect(0, 0, mSizeDrawable, mSizeDrawable));
        mPrimaryColorDrawable.getPaint().setColor(mPrimaryColor);
        mImgPrimaryColor.setImageDrawable(mPrimaryColorDrawable);

        mSecondColorDrawable = new ShapeDrawable(new OvalShape());
        mSecondColorDrawable.setIntrinsicHeight(mSizeDrawable);
        mSecondColorDrawable.setIntrinsicWidth(mSizeDrawable);
        mSecondColorDrawable.setBounds(new Rect(0, 0, mSizeDrawable, mSizeDrawable));
        mSecondColorDrawable.getPaint().setColor(mAccentColor);
        mImgSecondColor.setImageDrawable(mSecondColorDrawable);
    }

    /**
     * Both lists use the height_picker_color size for their drawables.
     */
    private void createColorData() {
        int[] mMainColors = getResources().getIntArray(R.array.array_main_colors);
        int mSizeDrawable = getResources().getDimensionPixelOffset(R.dimen.height_picker_color);
        for (int i = 0; i < mMainColors.length; i++) {
            ColorObject mColorObject = new ColorObject(mMainColors[i]);
            mColorObject.createDrawable(mSizeDrawable);
            // Selection needs an exact integer color match; if the current color is not in the
            // array, no entry starts selected, and repeated values in the array would all be
            // flagged.
            mColorObject.setIsSelect(mPrimaryColor == mMainColors[i]);

            listMainColorObjects.add(mColorObject);
        }

        int[] mAccentColors = getResources().getIntArray(R.array.array_accent_colors);
        for (int i = 0; i < mAccentColors.length; i++) {
            ColorObject mColorObject = new ColorObject(mAccentColors[i]);
            mColorObject.createDrawable(mSizeDrawable);
            mColorObject.setIsSelect(mAccentColor == mAccentColors[i]);

            listSecondColorObjects.add(mColorObject);
        }

    }

    /**
     * Adds a fixed BANNER ad to layout_ad when ApplicationUtils.isOnline reports a connection;
     * otherwise layout_ad is set to GONE.
     */
    private void setUpLayoutAdmob() {
        RelativeLayout layoutAd = (RelativeLayout) findViewById(R.id.layout_ad);
        if (ApplicationUtils.isOnline(this)) {
            adView = new AdView(this);
            adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
            adView.setAdSize(AdSize.BANNER);
            /*add view*/
            layoutAd.addView(adView);
            /*start request*/
            AdRequest mAdRequest = new AdRequest.Builder().build();
            adView.loadAd(mAdRequest);
        } else {
            layoutAd.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                backToHome(false);
                break;

            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * NEW_TASK together with CLEAR_TASK drops the current activity stack, so MainActivity starts
     * in a fresh task; the type extra is always false here.
     */
    private void backToHome(boolean isNeeReset) {
        Intent mIntent = new Intent(this, MainActivity.class);
        mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        mIntent.putExtra("type", false);
        DirectionUtils.changeActivity(this, R.anim.slide_in_from_left, R.anim.slide_out_to_right, true, mIntent);
    }

    @Override
    protected void onDestroy() {
        // onDestroy runs on each ColorObject before the lists are cleared and set to null; any
        // exception is only logged.
        super.onDestroy();
        try {
            if (listSecondColorObjects != null) {
                for (ColorObject mColorObject : listSecondColorObjects) {
                    mColorObject.onDestroy();
                }
                listSecondColorObjects.clear();
                listSecondColorObjects = null;
            }

            if (listMainColorObjects != null) {
                for (ColorObject mColorObject : listMainColorObjects) {
                    mColorObject.onDestroy();
                }
                listMainColorObjects.clear();
                listMainColorObjects = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            backToHome(false);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Each button id opens one dialog; any other id is ignored.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_change_theme:
                showPopupTheme();
                break;
            case R.id.btn_primary_color:
                showChangeColor(TYPE_COLOR_MAIN);
                break;
            case R.id.btn_second_color:
                showChangeColor(TYPE_COLOR_ACCENT);
                break;
            default:
                break;
        }
    }

    /*show popup theme*/
    private void showPopupTheme() {
        // A stored theme of 1 preselects row 0 and a theme of 2 preselects row 1; any other stored
        // value also preselects row 0.
        int theme = SettingManager.getCurrentTheme(this);
        int selected = 0;
        if (theme == 1) {
            selected = 0;
        } else if (theme == 2) {
            selected = 1;
        }
        MaterialDialog.Builder mBuilder = new MaterialDialog.Builder(this);
        mBuilder.backgroundColor(mBgColor);
        mBuilder.title(R.string.title_theme);
        mBuilder.titleColor(mTextColor);
        mBuilder.items(R.array.list_themes);
        mBuilder.autoDismiss(true);
        mBuilder.itemColor(mTextColor);
        mBuilder.itemsCallbackSingleChoice(selected, new MaterialDialog.ListCallback() {

            @Override
            public void onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
                // Row indexes map back to stored themes 1 and 2; any other row saves nothing but
                // still restarts the main screen.
                if (which == 0) {
                    SettingManager.setCurrentTheme(SettingActivity.this, 1);
                } else if (which == 1) {
                    SettingManager.setCurrentTheme(SettingActivity.this, 2);
                }
                dialog.dismiss();
                // Once a choice is made, the dialog closes and this screen is left for a freshly
                // started MainActivity task.
                backToHome(true);
            }
        });
        mBuilder.build().show();
    }

    /*show popup change color*/
    private void showChangeColor(int type) {
        /*create view pick color*/
        View mRootView = LayoutInflater.from(this).inflate(R.layout.layout_pick_color, null);
        /*create grid view*/
        GridView mGridView = (GridView) mRootView.findViewById(R.id.gridview);
        /*create adapter*/
        final ColorPickerAdapter mAdapter = new ColorPickerAdapter(this, type == TYPE_COLOR_ACCENT ? listSecondColorObjects : listMainColorObjects);
        // Clicks keep a single selection: every flag in the adapter's list is cleared, the picked
        // entry is flagged and the grid is redrawn.
        mAdapter.setOnColorPickerListener(new ColorPickerAdapter.OnColorPickerListener() {

            @Override
            public void onClickItem(ColorObject mColorObject) {
                ArrayList<ColorObject> mListColor = (ArrayList<ColorObject>) mAdapter.getListObjects();
                for (ColorObject object : mListColor) {
                    object.setIsSelect(false);
                }
                mColorObject.setIsSelect(true);
                /*refresh*/
                mAdapter.notifyDataSetChanged();
                /*if is accent color*/
                if (type == TYPE_COLOR_ACCENT) {
                    /*second color*/
                    mAccentColor = mColorObject.getColor();
                    /*set new value*/
                    SettingManager.setCurrentAccentColor(SettingActivity.this, mAccentColor);
                    // The new accent color is saved and the swatch tinted as soon as it is
                    // clicked; the dialog's OK button only closes the dialog.
                    mSecondColorDrawable.setColorFilter(mAccentColor, PorterDuff.Mode.SRC_ATOP);
                } else if (type == TYPE_COLOR_MAIN) {
                    /*set main color*/
                    mPrimaryColor = mColorObject.getColor();
                    /*set new color*/
                    SettingManager.setCurrentMainColor(SettingActivity.this, mPrimaryColor);
                    mPrimaryColorDrawable.setColorFilter(mPrimaryColor, PorterDuff.Mode.SRC_ATOP);

                    // Only the primary color is applied again to this screen's action bar; an
                    // accent change shows only in its swatch.
                    setColorForActionBar();
                }
            }
        });
        mGridView.setAdapter(mAdapter);
        /*start show alert*/
        MaterialDialog.Builder mBuilder = new MaterialDialog.Builder(this);
        // The color grid is the dialog's content with no wrapping scroll view, because the grid
        // scrolls by itself.
        mBuilder.customView(mRootView, false);
        mBuilder.backgroundColor(mBgColor);
        mBuilder.title(type == TYPE_COLOR_ACCENT ? R.string.title_second_color : R.string.title_primary_color);
        mBuilder.titleColor(mTextColor);
        mBuilder.autoDismiss(true);
        // The OK text uses the accent color that was current when the dialog opened.
        mBuilder.positiveColor(mAccentColor);
        mBuilder.positiveText(R.string.title_ok);
        mBuilder.build().show();
    }

}
