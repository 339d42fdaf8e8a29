/*
 * A single word stored in table kvw_spam_word, one word per row, with a generated id.
 */
package nl.melvizo.kvw.app.database.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import nl.selvador.android.libraries.database.BaseDao;

@DatabaseTable(daoClass = BaseDao.class, tableName = "kvw_spam_word")
public class SpamWord {

    @DatabaseField(generatedId = true)
    long _id;

    @DatabaseField
    String word;

    public void setWord(final String word) {
        this.word = word;
    }

    public void set_id(final long _id) {
        this._id = _id;
    }

    public long get_id() {
        return _id;
    }

    public String getWord() {
        return word;
    }

    /**
     * ORMLite needs a no-argument constructor to build objects from rows it reads; the other
     * constructor creates a word directly.
     */
    public SpamWord() {
    }

    public SpamWord(final String word) {
        this.word = word;
    }

}
