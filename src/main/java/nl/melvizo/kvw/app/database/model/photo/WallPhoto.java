/*
 * Maps one wall photo to the kvw_wall_photos table and to JSON, with Gson renaming id,
 * comment_count, created_date and modified_date. Extending BaseDaoEnabled lets an instance create,
 * update or refresh its own row once a DAO has been set on it. Image and Like are stored as
 * foreign ids and are loaded back in full on each read. The string constants at the end hold the
 * column names that queries use for the deleted, featured, invisible and modified fields and for
 * the external id.
 */
package nl.melvizo.kvw.app.database.model.photo;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.Date;

import nl.melvizo.kvw.app.database.dao.WallPhotoDaoImpl;
import nl.melvizo.kvw.app.database.model.Image;
import nl.melvizo.kvw.app.database.model.user.Like;

@DatabaseTable(tableName = "kvw_wall_photos", daoClass = WallPhotoDaoImpl.class)
public class WallPhoto extends BaseDaoEnabled implements Serializable {

	private static final long serialVersionUID = -8498863614734149941L;

	/**
	 * Database-assigned row key; the JSON id goes to externalId instead.
	 */
	@DatabaseField(generatedId = true)
	long _id;

	@DatabaseField
	String nickname;

	@DatabaseField
	long likes;

	@DatabaseField
	String description;

	@SerializedName("id")
	@DatabaseField
	long externalId;

	@DatabaseField(foreign = true, foreignAutoRefresh = true)
	Image image;

	/**
	 * Null until a Like is set or loaded, and hasLike tests exactly this reference.
	 */
	@DatabaseField(foreign = true, foreignAutoRefresh = true)
	Like like;

	@SerializedName("comment_count")
	@DatabaseField
	int commentCount;

	@SerializedName("created_date")
	@DatabaseField
	Date created;

	@SerializedName("modified_date")
	@DatabaseField
	Date modified;

	@DatabaseField
	boolean featured;

	@DatabaseField
	boolean deleted;

	@DatabaseField
	boolean invisible;

	public void setCommentCount(int commentCount) {
		this.commentCount = commentCount;
	}

	public void setCreated(Date created) {
		this.created = created;
	}

	public void setDeleted(boolean deleted) {
		this.deleted = deleted;
	}

	public void setDescription(String description) {
		this.description = description;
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

	public void setInvisible(boolean invisible) {
		this.invisible = invisible;
	}

	public void setLike(Like like) {
		this.like = like;
	}

	public void setLikes(long likes) {
		this.likes = likes;
	}

	public void setModified(Date modified) {
		this.modified = modified;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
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

	public String getNickname() {
		return nickname;
	}

	public String getDescription() {
		return description;
	}

	public int getCommentCount() {
		return commentCount;
	}

	public Image getImage() {
		return image;
	}

	public Like getLike() {
		return like;
	}

	public Date getCreated() {
		return created;
	}

	public Date getModified() {
		return modified;
	}

	public boolean isFeatured() {
		return featured;
	}

	public boolean isDeleted() {
		return deleted;
	}

	public boolean isInvisible() {
		return invisible;
	}

	public long getLikes() {
		return likes;
	}

	/**
	 * True whenever a Like object is attached, either through setLike or loaded from the foreign
	 * column; it does not check the Like's own content.
	 */
	public boolean hasLike() {
		return like != null;
	}

	/**
	 * Each constant equals its field name, which ORMLite uses as the default column name, so
	 * renaming a field means changing its constant too.
	 */
	public static final String DELETED_FIELD = "deleted";
	public static final String EXTERNAL_ID_FIELD = "externalId";
	public static final String FEATURED_FIELD = "featured";
	public static final String INVISIBLE_FIELD = "invisible";
	public static final String MODIFIED_DATE_FIELD = "modified";
}
