/*
 * Holds one book's descriptive data (cover, name, languages, barcode and its image, dictionary,
 * XML paths) together with lock, new and download state. The download ids and the two download
 * flag arrays start with two slots each. Getters and setters pass array references straight
 * through, so those arrays are shared with the caller. equals and hashCode cover the same thirteen
 * fields. copy writes into a target the caller supplies and clone builds a new instance, and both
 * give the result arrays of its own.
 */
package models;

import java.io.Serializable;
import java.util.Arrays;

/**
 * Cloneable lets the clone override below call Object.clone without getting
 * CloneNotSupportedException.
 */
public class BookModel implements Serializable, Cloneable {
    private String[] languages;
    private String barcode_img;
    private String dictionary;
    private String xmlpath;
    private String xmlabsolutepath;
    /**
     * Instances start as new and locked (see islocked too), and both constructors keep these
     * defaults.
     */
    private boolean isnew = true;
    private String cover_iamge_path;
    private String barcode;
    private boolean islocked = true;
    private String book_name;
    /**
     * The three arrays below start with two slots of zero or false, and copy only ever carries
     * over the first two elements.
     */
    private long download_id[] = {0, 0};
    private boolean isdownloading[] = {false, false};
    private boolean ispackdownloaded[] = {false, false};

    public boolean isnew() {
        return isnew;
    }

    public void setIsnew(boolean isnew) {
        this.isnew = isnew;
    }

    /**
     * Leaves every field at its declared default, so languages and all string fields stay null
     * until set.
     */
    public BookModel() {

    }

    /**
     * Stores the given languages array itself, not a copy, so later changes the caller makes to it
     * show through this model.
     */
    public BookModel(String cover_iamge_path, String book_name, String[] languages, String barcode) {
        this.cover_iamge_path = cover_iamge_path;
        this.book_name = book_name;
        this.languages = languages;
        this.barcode = barcode;
    }

    public String getDictionary() {
        return dictionary;
    }

    public void setDictionary(String dictionary) {
        this.dictionary = dictionary;
    }


    /**
     * Returns the live array, so writing an element changes this model's state and its hashCode.
     */
    public boolean[] getIsdownloading() {
        return isdownloading;
    }

    /**
     * A null stored here is handled by copy, equals and hashCode, but it makes clone throw
     * NullPointerException.
     */
    public void setIsdownloading(boolean[] isdownloading) {
        this.isdownloading = isdownloading;
    }

    public boolean[] getIspackdownloaded() {
        return ispackdownloaded;
    }

    public void setIspackdownloaded(boolean[] ispackdownloaded) {
        this.ispackdownloaded = ispackdownloaded;
    }

    public boolean islocked() {
        return islocked;
    }

    public void setIslocked(boolean islocked) {
        this.islocked = islocked;
    }

    public String getCover_iamge_path() {
        return cover_iamge_path;
    }

    public void setCover_iamge_path(String cover_iamge_path) {
        this.cover_iamge_path = cover_iamge_path;
    }

    public String[] getLanguages() {
        return languages;
    }

    public void setLanguages(String[] languages) {
        this.languages = languages;
    }

    public String getBarcode() {
        return barcode;
    }

    public void setBarcode(String barcode) {
        this.barcode = barcode;
    }

    public String getBook_name() {
        return book_name;
    }

    public void setBook_name(String book_name) {
        this.book_name = book_name;
    }

    public long[] getDownload_id() {
        return download_id;
    }

    public void setDownload_id(long[] download_id) {
        this.download_id = download_id;
    }

    public String getBarcode_img() {
        return barcode_img;
    }

    public void setBarcode_img(String barcode_img) {
        this.barcode_img = barcode_img;
    }

    public String getXmlpath() {
        return xmlpath;
    }

    public void setXmlpath(String xmlpath) {
        this.xmlpath = xmlpath;
    }

    public String getXmlabsolutepath() {
        return xmlabsolutepath;
    }

    public void setXmlabsolutepath(String xmlabsolutepath) {
        this.xmlabsolutepath = xmlabsolutepath;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Because this checks getClass rather than using instanceof, a subclass instance never
        // equals a plain BookModel.
        if (o == null || getClass() != o.getClass()) return false;

        BookModel bookModel = (BookModel) o;

        if (isnew != bookModel.isnew) return false;
        if (islocked != bookModel.islocked) return false;
        // Each string field is compared so that two nulls count as equal and a null never equals a
        // non-null value.
        if (cover_iamge_path != null ? !cover_iamge_path.equals(bookModel.cover_iamge_path) : bookModel.cover_iamge_path != null)
            return false;
        if (!Arrays.equals(languages, bookModel.languages)) return false;
        if (barcode != null ? !barcode.equals(bookModel.barcode) : bookModel.barcode != null)
            return false;
        if (xmlpath != null ? !xmlpath.equals(bookModel.xmlpath) : bookModel.xmlpath != null)
            return false;
        if (xmlabsolutepath != null ? !xmlabsolutepath.equals(bookModel.xmlabsolutepath) : bookModel.xmlabsolutepath != null)
            return false;
        if (dictionary != null ? !dictionary.equals(bookModel.dictionary) : bookModel.dictionary != null)
            return false;
        if (barcode_img != null ? !barcode_img.equals(bookModel.barcode_img) : bookModel.barcode_img != null)
            return false;
        if (book_name != null ? !book_name.equals(bookModel.book_name) : bookModel.book_name != null)
            return false;
        if (!Arrays.equals(download_id, bookModel.download_id)) return false;
        if (!Arrays.equals(isdownloading, bookModel.isdownloading)) return false;
        return Arrays.equals(ispackdownloaded, bookModel.ispackdownloaded);

    }

    /**
     * Overwrites the target's fields with this model's state, and the target must be non-null.
     * Strings are shared, while each non-null array is rebuilt holding only its first one or two
     * elements. A three-element languages array therefore arrives with two elements. A zero-length
     * array throws ArrayIndexOutOfBoundsException at index 0. A null array leaves the target's own
     * array in place.
     */
    public void copy(BookModel object) {
        object.setIsnew(isnew);
        object.setBarcode_img(barcode_img);
        object.setBarcode(barcode);
        object.setDictionary(dictionary);
        if (languages != null) {
            if (languages.length > 1)
                object.setLanguages(new String[]{languages[0], languages[1]});
            else
                object.setLanguages(new String[]{languages[0]});
        }

        if (isdownloading != null) {
            if (isdownloading.length > 1)
                object.setIsdownloading(new boolean[]{isdownloading[0], isdownloading[1]});
            else
                object.setIsdownloading(new boolean[]{isdownloading[0]});
        }

        if (download_id != null) {
            if (download_id.length > 1)
                object.setDownload_id(new long[]{download_id[0], download_id[1]});
            else
                object.setDownload_id(new long[]{download_id[0]});
        }


        if (ispackdownloaded != null) {
            if (ispackdownloaded.length > 1)
                object.setIspackdownloaded(new boolean[]{ispackdownloaded[0], ispackdownloaded[1]});
            else
                object.setIspackdownloaded(new boolean[]{ispackdownloaded[0]});
        }
        object.setXmlabsolutepath(xmlabsolutepath);
        object.setXmlpath(xmlpath);
        object.setCover_iamge_path(cover_iamge_path);
        object.setBook_name(book_name);
        object.setIslocked(islocked);
    }

    @Override
    public int hashCode() {
        // Each step multiplies by 31 and adds the next field's hash, or 0 for null, over the same
        // fields equals checks, so equal objects hash equally. Two models that differ only in
        // islocked differ by 31^3 = 29791, because three more fields follow it.
        int result = cover_iamge_path != null ? cover_iamge_path.hashCode() : 0;
        result = 31 * result + (languages != null ? Arrays.hashCode(languages) : 0);
        result = 31 * result + (barcode != null ? barcode.hashCode() : 0);
        result = 31 * result + (xmlpath != null ? xmlpath.hashCode() : 0);
        result = 31 * result + (isnew ? 1 : 0);
        result = 31 * result + (xmlabsolutepath != null ? xmlabsolutepath.hashCode() : 0);
        result = 31 * result + (dictionary != null ? dictionary.hashCode() : 0);
        result = 31 * result + (barcode_img != null ? barcode_img.hashCode() : 0);
        result = 31 * result + (book_name != null ? book_name.hashCode() : 0);
        result = 31 * result + (islocked ? 1 : 0);
        result = 31 * result + (download_id != null ? Arrays.hashCode(download_id) : 0);
        result = 31 * result + (isdownloading != null ? Arrays.hashCode(isdownloading) : 0);
        result = 31 * result + (ispackdownloaded != null ? Arrays.hashCode(ispackdownloaded) : 0);
        return result;
    }


    @Override
    public Object clone()
            throws CloneNotSupportedException {
        // super.clone copies every field by reference, so the lines below swap in fresh arrays to
        // keep the clone's download state separate; the strings stay shared.
        BookModel cloned = (BookModel) super.clone();
        // These three arrays are cloned without a null check, so each must be non-null here.
        cloned.setIsdownloading(isdownloading.clone());
        cloned.setIspackdownloaded(ispackdownloaded.clone());
        cloned.setDownload_id(download_id.clone());
        // languages is null after the no-argument constructor, hence the guard.
        if (languages != null) {
            cloned.setLanguages(languages.clone());
        }
        return cloned;
    }

}
