/*
 * Holds one walk's list-level data: short and long titles, description, title image, distance, a
 * download status, progress and the two integers did and wid. The constructor sets everything
 * except progress and dirty, which keep their declared starting values.
 */
package models;

public class WalkDetail {
    private String title, walkDescription, walkTitleImage, longTitle;
    private double distance;
    /**
     * Only progress has an initializer here, so it starts at -1 while downloadStatus, did and wid
     * start at 0.
     */
    private int downloadStatus, did, wid, progress = -1;
    /**
     * Public, and no method of this class reads or writes it.
     */
    public boolean dirty = false;

    public WalkDetail() {

    }

    public WalkDetail(String title, String longTitle, String walkDescription, String walkTitleImage, int distance, int downloadStatus, int did, int wid) {
        this.title = title;
        this.walkDescription = walkDescription;
        this.walkTitleImage = walkTitleImage;
        // The int argument widens to the double field, so 1500 is stored as 1500.0; setDistance
        // accepts fractional values.
        this.distance = distance;
        this.downloadStatus = downloadStatus;
        this.did = did;
        this.wid = wid;
        this.longTitle = longTitle;
    }

    public String getLongTitle() {
        return longTitle;
    }

    public void setLongTitle(String longTitle) {
        this.longTitle = longTitle;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getWalkDescription() {
        return walkDescription;
    }

    public void setWalkDescription(String walkDescription) {
        this.walkDescription = walkDescription;
    }

    public String getWalkTitleImage() {
        return walkTitleImage;
    }

    public void setWalkTitleImage(String walkTitleImage) {
        this.walkTitleImage = walkTitleImage;
    }

    public double getDistance() {
        return distance;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    public int getDownloadStatus() {
        return downloadStatus;
    }

    public void setDownloadStatus(int downloadStatus) {
        this.downloadStatus = downloadStatus;
    }

    public int getDid() {
        return did;
    }

    public void setDid(int did) {
        this.did = did;
    }

    public int getWid() {
        return wid;
    }

    public void setWid(int wid) {
        this.wid = wid;
    }


    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

}
