/*
 * Holds seven string attributes of one WBookModel entry, such as DbPath, BarCode, Dictionary and
 * orderId, each read and written through a matching getter and setter; StoreModel keeps these
 * entries in an array.
 */
package models;

public class WBookModel {

    /**
     * The fields start with capitals, so each setter's parameter has the same name as its field
     * and only the this. prefix makes the assignment reach the field.
     */
    private String DbPath;

    private String ImageName;

    private String BarCode;

    private String Dictionary;

    private String orderId;

    private String Languages;

    private String BarCodeImage;

    public String getDbPath() {
        return DbPath;
    }

    public void setDbPath(String DbPath) {
        this.DbPath = DbPath;
    }

    public String getImageName() {
        return ImageName;
    }

    public void setImageName(String ImageName) {
        this.ImageName = ImageName;
    }

    public String getBarCode() {
        return BarCode;
    }

    public void setBarCode(String BarCode) {
        this.BarCode = BarCode;
    }

    public String getDictionary() {
        return Dictionary;
    }

    public void setDictionary(String Dictionary) {
        this.Dictionary = Dictionary;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getLanguages() {
        return Languages;
    }

    public void setLanguages(String Languages) {
        this.Languages = Languages;
    }

    public String getBarCodeImage() {
        return BarCodeImage;
    }

    public void setBarCodeImage(String BarCodeImage) {
        this.BarCodeImage = BarCodeImage;
    }

    @Override
    public String toString() {
        // Lists all seven fields by name; any null field prints as null.
        return "ClassPojo [DbPath = " + DbPath + ", ImageName = " + ImageName + ", BarCode = " + BarCode + ", Dictionary = " + Dictionary + ", orderId = " + orderId + ", Languages = " + Languages + ", BarCodeImage = " + BarCodeImage + "]";
    }
}
