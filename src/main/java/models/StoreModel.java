/*
 * Holds an overwrite setting, a database version string and an array of WBookModel entries.
 */
package models;

public class StoreModel {
    private String overwritedb;
    private WBookModel[] databasearray;
    private String dbversion;

    public String getOverwritedb() {
        return overwritedb;
    }

    public void setOverwritedb(String overwritedb) {
        this.overwritedb = overwritedb;
    }

    /**
     * Returns the stored array itself, so a caller's changes to it show in this object.
     */
    public WBookModel[] getDatabasearray() {
        return databasearray;
    }

    public void setDatabasearray(WBookModel[] databasearray) {
        this.databasearray = databasearray;
    }


    public String getDbversion() {
        return dbversion;
    }

    public void setDbversion(String dbversion) {
        this.dbversion = dbversion;
    }

    @Override
    public String toString() {
        // The array is concatenated directly, so it prints as its type and identity hash, not its
        // entries.
        return "ClassPojo [overwritedb = " + overwritedb + ", databasearray = " + databasearray + ", dbversion = " + dbversion + "]";
    }
}
