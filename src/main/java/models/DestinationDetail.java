/*
 * Carries the display and status data for one destination: a title, a barcode, downloaded and
 * total counts, an id, two int-coded status flags, a progress value and a packet label. All of
 * these are read and written through plain accessors with no checks.
 */
package models;

public class DestinationDetail {

    private String title, barcode;
    /**
     * Only progress has an initializer, so it starts at -1 while the other ints start at 0, and
     * neither constructor changes it.
     */
    private int downloadedNumber, totalNumber, did, isScanned, isMapDownloaded, progress = -1;
    private String packetLabel;

    public DestinationDetail() {

    }

    /**
     * packetLabel is left null and progress stays -1, and nothing checks that downloadedNumber
     * stays within totalNumber.
     */
    public DestinationDetail(int did, String title, int downloadedNumber, int totalNumber, String barcode, int isScanned, int isMapDownloaded) {
        this.title = title;
        this.downloadedNumber = downloadedNumber;
        this.totalNumber = totalNumber;
        this.did = did;
        this.barcode = barcode;
        this.isScanned = isScanned;
        this.isMapDownloaded = isMapDownloaded;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getBarcode() {
        return barcode;
    }

    public void setBarcode(String barcode) {
        this.barcode = barcode;
    }

    public int getDownloadedNumber() {
        return downloadedNumber;
    }

    public void setDownloadedNumber(int downloadedNumber) {
        this.downloadedNumber = downloadedNumber;
    }

    public int getTotalNumber() {
        return totalNumber;
    }

    public void setTotalNumber(int totalNumber) {
        this.totalNumber = totalNumber;
    }

    public int getDid() {
        return did;
    }

    public void setDid(int did) {
        this.did = did;
    }

    public int getIsScanned() {
        return isScanned;
    }

    public void setIsScanned(int isScanned) {
        this.isScanned = isScanned;
    }

    public int getIsMapDownloaded() {
        return isMapDownloaded;
    }

    public void setIsMapDownloaded(int isMapDownloaded) {
        this.isMapDownloaded = isMapDownloaded;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    /**
     * The value is stored in packetLabel, while this setter and its getter use a different name
     * from the field.
     */
    public void setDataPacketLabel(String paketlabel) {
        this.packetLabel = paketlabel;
    }

    public String getDataPacketLabel() {
        return this.packetLabel;
    }
}
