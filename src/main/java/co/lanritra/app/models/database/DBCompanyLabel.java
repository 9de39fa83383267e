/*
 * Realm row for a company label, keyed by labelId, built empty and then filled through its two
 * setters.
 */
package co.lanritra.app.models.database;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * A catalogue label of the company as stored on the device.
 */
public class DBCompanyLabel extends RealmObject {

    /**
     * As primary key, labelId allows at most one stored label row per id.
     */
    @PrimaryKey
    private String labelId;
    private String labelName;

    public DBCompanyLabel() {
    }

    public String getLabelId() {
        return labelId;
    }

    public String getLabelName() {
        return labelName;
    }

    public void setLabelId(String labelId) {
        this.labelId = labelId;
    }

    public void setLabelName(String labelName) {
        this.labelName = labelName;
    }
}
