/*
 * Serializable record of one item with an id, type, two text forms and an audio reference for
 * each; equality and hashing use only trans and orth, so items differing just in id, type or audio
 * count as duplicates in sets and map keys.
 */
package models;

import java.io.Serializable;

public class ItemModel implements Serializable {

    private String id, trans, orth, trans_audio, orth_audio, type;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTrans() {
        return trans;
    }

    public void setTrans(String trans) {
        this.trans = trans;
    }

    public String getOrth() {
        return orth;
    }

    public void setOrth(String orth) {
        this.orth = orth;
    }

    public String getTrans_audio() {
        return trans_audio;
    }

    public void setTrans_audio(String trans_audio) {
        this.trans_audio = trans_audio;
    }

    public String getOrth_audio() {
        return orth_audio;
    }

    public void setOrth_audio(String orth_audio) {
        this.orth_audio = orth_audio;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Comparing getClass() rather than using instanceof means a subclass instance never equals
        // an ItemModel.
        if (o == null || getClass() != o.getClass()) return false;

        ItemModel itemModel = (ItemModel) o;

        // Null-safe: two null values match, but null against non-null does not.
        if (trans != null ? !trans.equals(itemModel.trans) : itemModel.trans != null) return false;
        return !(orth != null ? !orth.equals(itemModel.orth) : itemModel.orth != null);

    }

    @Override
    public int hashCode() {
        // Uses the same two fields as equals, so equal items get equal hashes; trans "a" (hash 97)
        // with a null orth gives 31*97+0 = 3007.
        int result = trans != null ? trans.hashCode() : 0;
        result = 31 * result + (orth != null ? orth.hashCode() : 0);
        return result;
    }
}
