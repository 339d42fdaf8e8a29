/*
 * ORMLite-mapped row that holds disclaimer text in table kvw_disclaimer, with its id column name
 * exposed as FIELD_ID for queries.
 */
package nl.melvizo.kvw.app.database.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import nl.selvador.android.libraries.database.BaseDao;

@DatabaseTable(daoClass = BaseDao.class, tableName = "kvw_disclaimer")
public class Disclaimer {

    public static final String FIELD_ID = "_id";

    @DatabaseField
    String text;

    @DatabaseField(columnName = FIELD_ID, generatedId = true)
    long _id = 1;

    public void setText(final String text) {
        this.text = text;
    }

    public void set_id(final long _id) {
        this._id = _id;
    }

    public long get_id() {
        return _id;
    }

    public String getText() {
        return text;
    }
}
