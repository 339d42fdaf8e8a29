/*
 * Maps one news entry both to the kvw_news table through ORMLite annotations and to JSON through
 * Gson names, so an object parsed from a response can be stored as a row as it is. The database
 * assigns the _id row key, while externalId carries the JSON id and is the column that
 * FIELD_EXTERNAL_ID names for lookups.
 */
package nl.melvizo.kvw.app.database.model.news;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

import nl.melvizo.kvw.app.database.dao.NewsDaoImpl;
import nl.melvizo.kvw.app.database.model.Image;

@DatabaseTable(tableName = "kvw_news", daoClass = NewsDaoImpl.class)
public class NewsItem implements Serializable {

	private static final long serialVersionUID = -7999059047179553417L;

	/**
	 * Local key that the database fills in on insert; it is separate from the JSON id, which lands
	 * in externalId.
	 */
	@DatabaseField(generatedId = true)
	long _id;

	@DatabaseField
	String title;

	@DatabaseField
	String text;

	@DatabaseField
	String category;

	@DatabaseField
	String source;

	@SerializedName("id")
	@DatabaseField
	long externalId;

	@SerializedName("share_url")
	@DatabaseField
	String shareUrl;

	@DatabaseField
	boolean featured;

	/**
	 * Stored as the id of an Image row, and foreignAutoRefresh reloads the full Image whenever a
	 * NewsItem is read.
	 */
	@DatabaseField(foreign = true, foreignAutoRefresh = true)
	Image image;

	public void setCategory(String category) {
		this.category = category;
	}

	public void setExternalId(long externalId) {
		this.externalId = externalId;
	}

	public void setFeatured(boolean featured) {
		this.featured = featured;
	}

	public void setImage(Image image) {
		this.image = image;
	}

	public void setShareUrl(String shareUrl) {
		this.shareUrl = shareUrl;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void set_id(long _id) {
		this._id = _id;
	}

	public long get_id() {
		return _id;
	}

	public long getExternalId() {
		return externalId;
	}

	public String getTitle() {
		return title;
	}

	public String getText() {
		return text;
	}

	public String getCategory() {
		return category;
	}

	public Image getImage() {
		return image;
	}

	public String getShareUrl() {
		return shareUrl;
	}

	public String getSource() {
		return source;
	}

	public boolean isFeatured() {
		return featured;
	}

	/**
	 * Equals the field name, which ORMLite uses as the column name when none is given, so renaming
	 * externalId breaks queries built with it.
	 */
	public static final String FIELD_EXTERNAL_ID = "externalId";
}
