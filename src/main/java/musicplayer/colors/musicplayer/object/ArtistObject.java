/*
 * Holds one artist's id and name, a list of its tracks with no repeated track id, and an optional
 * round letter drawable. addTrackObject and removeTrackObject match tracks by id only, so two
 * different objects with the same id count as the same track.
 */
package musicplayer.colors.musicplayer.object;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;

import musicplayer.colors.theme.colorview.ColorGenerator;
import musicplayer.colors.theme.colorview.TextDrawable;
import musicplayer.colors.theme.utils.StringUtils;

public class ArtistObject {
	private long id;
	private TextDrawable textDrawable;
	private String name;
	private ArrayList<TrackObject> listTrackObjects;
	private boolean isLoadImgFail;
	
	public ArtistObject(long id, String name) {
		this.id = id;
		this.name = name;
		this.listTrackObjects = new ArrayList<TrackObject>();		
	}
	
	/**
	 * Scans the whole list, so each add costs time in proportion to the list length. For example,
	 * with ids 3 and 7 present, adding a track with id 7 leaves the list unchanged. If the list
	 * was set to null, the call does nothing.
	 */
	public void addTrackObject(TrackObject mTrackObject){
		if(listTrackObjects!=null){
			boolean isAllowAd = true;
			for(TrackObject mTrackObject1 : listTrackObjects){
				if(mTrackObject1.getId() == mTrackObject.getId()){
					isAllowAd = false;
					break;
				}
			}
			if(isAllowAd){
				listTrackObjects.add(mTrackObject);
			}
		}
	}
	
	/**
	 * Removes only the first track with a matching id and returns true. It returns false when the
	 * list is null or empty, or when no id matches.
	 */
	public boolean removeTrackObject(TrackObject mTrackObject){
		if(listTrackObjects!=null&&listTrackObjects.size()>0){
			for(Iterator<TrackObject> mIterator = listTrackObjects.iterator(); mIterator.hasNext();){
				TrackObject mTrackObject1 = mIterator.next();
				if(mTrackObject1.getId() == mTrackObject.getId()){
					mIterator.remove();
					return true;
				}
			}
			return false;
		}
		return false;
	}
	
	public ArrayList<TrackObject> getListTrackObjects() {
		return listTrackObjects;
	}

	/**
	 * Replacing the list skips the duplicate check that addTrackObject applies.
	 */
	public void setListTrackObjects(ArrayList<TrackObject> listTrackObjects) {
		this.listTrackObjects = listTrackObjects;
	}

	public long getId() {
		return id;
	}
	public void setId(long id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
	
	public TextDrawable getTextDrawable() {
		return textDrawable;
	}
	
	/**
	 * The drawable is reset to null first, so an empty name clears any earlier drawable and
	 * getTextDrawable then returns null. The letter is the name's first character upper-cased with
	 * Locale.US, and the colour comes from the generator for the full name; for "adele" the letter
	 * is "A".
	 */
	public void createTextDrawable(ColorGenerator mColorGenerator){
		textDrawable = null;
		if (!StringUtils.isEmptyString(name)) {
			textDrawable = TextDrawable.builder().round()
					.build(String.valueOf(name.charAt(0)).toUpperCase(Locale.US), mColorGenerator.getColor(name));
		}
	}

	public boolean isLoadImgFail() {
		return isLoadImgFail;
	}

	public void setIsLoadImgFail(boolean isLoadImgFail) {
		this.isLoadImgFail = isLoadImgFail;
	}
}
