/*
 * Holds the facts about one walk as strings: starting point, nearest station, length, file size,
 * audio duration, title image and ID. It also holds a list of MapCustomMarker objects, reached
 * through getPOIs and setPOIs. It can be built empty and filled by setters, or filled at once
 * through the eight-argument constructor.
 */
package models;

import java.util.ArrayList;

public class WalkDescription {
    private String startingPoint, closestStation, walkLength, walkFileSize, durationOfAudio, walkTitleImage, walkID;

    private ArrayList<MapCustomMarker> mPOIDetails;

    /**
     * Leaves every field null, the marker list included, until setters run.
     */
    public WalkDescription() {

    }

    public WalkDescription(String startingPoint, String closestStation, String walkLength, String walkFileSize, String durationOfAudio, String walkTitleImage, String walkID, ArrayList<MapCustomMarker> mPOIDetails) {
        this.startingPoint = startingPoint;
        this.closestStation = closestStation;
        this.walkLength = walkLength;
        this.walkFileSize = walkFileSize;
        this.durationOfAudio = durationOfAudio;
        this.walkTitleImage = walkTitleImage;
        this.walkID = walkID;
        // Keeps the caller's list reference, so later changes to that list show here.
        this.mPOIDetails = mPOIDetails;
    }

    public String getStartingPoint() {
        return startingPoint;
    }

    public void setStartingPoint(String startingPoint) {
        this.startingPoint = startingPoint;
    }

    public String getClosestStation() {
        return closestStation;
    }

    public void setClosestStation(String closestStation) {
        this.closestStation = closestStation;
    }

    public String getWalkLength() {
        return walkLength;
    }

    public void setWalkLength(String walkLength) {
        this.walkLength = walkLength;
    }

    public String getWalkID() {
        return walkID;
    }

    public void setWalkID(String walkID) {
        this.walkID = walkID;
    }

    public String getWalkFileSize() {
        return walkFileSize;
    }

    public void setWalkFileSize(String walkFileSize) {
        this.walkFileSize = walkFileSize;
    }

    public String getDurationOfAudio() {
        return durationOfAudio;
    }

    public void setDurationOfAudio(String durationOfAudio) {
        this.durationOfAudio = durationOfAudio;
    }

    public String getWalkTitleImage() {
        return walkTitleImage;
    }

    public void setWalkTitleImage(String walkTitleImage) {
        this.walkTitleImage = walkTitleImage;
    }

    /**
     * Returns the stored list itself, not a copy, or null if none was set; getPOIs and setPOIs
     * work on the field mPOIDetails.
     */
    public ArrayList<MapCustomMarker> getPOIs() {
        return mPOIDetails;
    }

    public void setPOIs(ArrayList<MapCustomMarker> mPOIDetails) {
        this.mPOIDetails = mPOIDetails;
    }

}
