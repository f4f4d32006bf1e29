/*
 * Shows each colour object as a grid cell and forwards taps to a single listener. The adapter
 * keeps no selection of its own. Every bind reads the drawable and the selected state straight
 * from the object, so the cells show whatever the objects held at the last refresh.
 */
package musicplayer.colors.musicplayer.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;

import zensatix.mp3player.R;

import musicplayer.colors.theme.abtractclass.DBBaseAdapter;
import musicplayer.colors.theme.colorview.ColorObject;

/**
 * Binds ColorObject grid cells: the colour's oval (built by createDrawable beforehand) with a
 * check mark on the selected one. A tap goes to OnColorPickerListener.onClickItem; the listener
 * changes the selection and refreshes.
 */
public class ColorPickerAdapter extends DBBaseAdapter {
	private OnColorPickerListener mOnColorPickerListener;

	public ColorPickerAdapter(Activity mContext, ArrayList<ColorObject> listColorObjects) {
		super(mContext, listColorObjects);
	}

	@Override
	public View getAnimatedView(int position, View convertView, ViewGroup parent) {
		return null;
	}

	@Override
	public View getNormalView(int position, View convertView, ViewGroup parent) {
		// No holder is kept here, so both child views are looked up again on each bind.
		if (convertView == null) {
			convertView = mContext.getLayoutInflater().inflate(R.layout.item_color, null);
		}
		final ColorObject mColorObject = (ColorObject) mListObjects.get(position);
		((ImageView) convertView.findViewById(R.id.img_color)).setImageDrawable(mColorObject.getDrawable());
		// Visibility is set both ways on every bind, because a recycled cell may still show the
		// check mark of the colour it held before.
		convertView.findViewById(R.id.tv_check).setVisibility(mColorObject.isSelect() ? View.VISIBLE : View.GONE);
		// Attached again on each bind, so the tap reports the colour this cell shows now.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mOnColorPickerListener != null) {
					mOnColorPickerListener.onClickItem(mColorObject);
				}
			}
		});
		return convertView;
	}

	public void setOnColorPickerListener(OnColorPickerListener mOnColorPickerListener) {
		this.mOnColorPickerListener = mOnColorPickerListener;
	}

	public interface OnColorPickerListener {
		void onClickItem(ColorObject mColorObject);
	}
}
