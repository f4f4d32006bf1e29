/*
 * Builds one navigation-drawer row when it is created. The constructor inflates item_drawer, fills
 * in the name and icon, and tints the icon, text and divider with the activity's text colour.
 * setSelected later recolours the text and icon with the accent colour or puts the text colour
 * back. Setting isAllowChangeColor to false freezes both the selection flag and the colours.
 * Callers attach the row through getView and react to taps through setOnClickListener.
 */
package musicplayer.colors.musicplayer.object;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import zensatix.mp3player.R;

import musicplayer.colors.musicplayer.DBFragmentActivity;
import musicplayer.colors.musicplayer.setting.SettingManager;

public class ItemDrawerObject {
	private String name;
	private int id;
	private int iconRes;
	private boolean isShowDivider;
	private boolean isSelected; 
	private TextView mTextView;
	private ImageView mImgView;
	private Drawable mDrawable;
	private View mRootlayout;
	private View view;
	private DBFragmentActivity mContext;	
	private boolean isAllowChangeColor = true;
	private View mDivider;
	
	public ItemDrawerObject(DBFragmentActivity mContext, int id, String name, int iconRes) {
		this.id = id;
		this.name = name;	
		this.iconRes = iconRes;
		this.mContext = mContext;
		// A null parent means the inflated view has no layout parameters until a container adds
		// it.
		view = LayoutInflater.from(mContext).inflate(R.layout.item_drawer, null);
		mRootlayout = view.findViewById(R.id.layout_root);
		mImgView = (ImageView) view.findViewById(R.id.img_options);
		mTextView = (TextView) view.findViewById(R.id.tv_name_setting);
		mDivider = view.findViewById(R.id.divider);
		// isShowDivider is still false at this point, so the divider always starts hidden until
		// setShowDivider is called.
		mDivider.setVisibility(isShowDivider?View.VISIBLE:View.GONE);
		mDivider.setBackgroundColor(mContext.mTextColor);
		mDivider.setAlpha(0.5f);
		mTextView.setText(name);
		mTextView.setTypeface(mContext.mTypefaceNormal);
		mDrawable = mContext.getResources().getDrawable(iconRes);
		mImgView.setImageDrawable(mDrawable);
		// SRC_ATOP tints only the icon's non-transparent pixels. Because the filter is on the
		// Drawable instance, later setColorFilter calls recolour the icon that is already
		// displayed.
		mDrawable.setColorFilter(mContext.mTextColor, PorterDuff.Mode.SRC_ATOP);
	}
	
	public void setShowDivider(boolean isShowDivider) {
		this.isShowDivider = isShowDivider;
		mDivider.setVisibility(isShowDivider?View.VISIBLE:View.GONE);
	}

	public String getName() {
		return name;
	}

	/**
	 * Only the field changes; the text already shown in mTextView stays the same.
	 */
	public void setName(String name) {
		this.name = name;
	}
	
	public boolean isSelected() {
		return isSelected;
	}
	
	public void setOnClickListener(View.OnClickListener mClickListener){
		if(mRootlayout!=null){
			mRootlayout.setOnClickListener(mClickListener);
		}
	}

	/**
	 * When colour changes are disabled, both the isSelected flag and the colours stay as they
	 * were.
	 */
	public void setSelected(boolean isSelected) {
		if(isAllowChangeColor){
			this.isSelected = isSelected;
			if(isSelected){
				int colorAccent = SettingManager.getCurrentAccentColor(mContext);
				// A stored accent colour of 0 counts as unset, so the activity's mAccentColor is
				// used instead.
				if(colorAccent!=0){
					mTextView.setTextColor(colorAccent);
					mDrawable.setColorFilter(colorAccent, PorterDuff.Mode.SRC_ATOP);
				}else{
					mTextView.setTextColor(mContext.mAccentColor);
					mDrawable.setColorFilter(mContext.mAccentColor, PorterDuff.Mode.SRC_ATOP);
				}
			}else{
				mTextView.setTextColor(mContext.mTextColor);
				mDrawable.setColorFilter(mContext.mTextColor, PorterDuff.Mode.SRC_ATOP);
			}
		}
	}

	public boolean isAllowChangeColor() {
		return isAllowChangeColor;
	}

	/**
	 * Changing this flag does not repaint the row; it only affects later setSelected calls.
	 */
	public void setIsAllowChangeColor(boolean isAllowChangeColor) {
		this.isAllowChangeColor = isAllowChangeColor;
	}

	public int getIconRes() {
		return iconRes;
	}

	/**
	 * The displayed icon is not reloaded; only the stored resource id changes.
	 */
	public void setIconRes(int iconRes) {
		this.iconRes = iconRes;
	}

	public int getId() {
		return id;
	}
	
	public void setId(int id) {
		this.id = id;
	}
	
	public View getView() {
		return view;
	}
	
	public View getRootlayout() {
		return mRootlayout;
	}
}
