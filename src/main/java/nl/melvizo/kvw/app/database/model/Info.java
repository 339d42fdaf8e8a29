/*
 * ORMLite-mapped, Serializable row that holds about text in table kvw_about.
 */
package nl.melvizo.kvw.app.database.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

import nl.selvador.android.libraries.database.BaseDao;

@DatabaseTable(daoClass = BaseDao.class, tableName = "kvw_about")
public class Info implements Serializable {

    private static final long serialVersionUID = 3104459996122969228L;

    @DatabaseField
    String text;

    @DatabaseField(generatedId = true)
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
