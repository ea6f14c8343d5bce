package models;

import com.mapbox.mapboxsdk.geometry.LatLng;

// One point of interest of a walk: its name, its place on the map, and the files and text that go with it.
// The name is set with setTitle (as the map's markers are) and read with getName.
public class MapCustomMarker {
    private String mName;
    private LatLng mPoint;
    private String mAudioFilename;
    private String mImageFilename;
    private String mDescription;

    public MapCustomMarker() {

    }

    public void setTitle(String title) {
        mName = title;
    }

    public String getName() {
        return mName;
    }

    public LatLng getPoint() {
        return mPoint;
    }

    public void setPoint(LatLng point) {
        mPoint = point;
    }

    // File name of the POI's audio in the walk folder, without ".m4a"
    public String getAudioFilename() {
        return mAudioFilename;
    }

    public void setAudioFilename(String audioFilename) {
        mAudioFilename = audioFilename;
    }

    // File name of the POI's image in the walk folder, without ".png"
    public String getImageFilename() {
        return mImageFilename;
    }

    public void setImageFilename(String imageFilename) {
        mImageFilename = imageFilename;
    }

    // HTML: a whole document or a fragment (see ApplicationManager.getmIsNewXML())
    public String getDescription() {
        return mDescription;
    }

    public void setDescription(String description) {
        mDescription = description;
    }
}
