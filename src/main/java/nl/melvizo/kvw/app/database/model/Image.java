/*
 * Persisted image record for table kvw_image that can hang off one of several parent models
 * through foreign columns: a quiz question, video fragment, wall photo, featured photo, category
 * or news item. It also carries a home-background flag and an optional prefill colour. Each
 * foreign field stores only the parent's id column, nothing here requires any particular one to be
 * set, and any of them may be null. getPrefillColor turns the stored colour string into an Android
 * colour int. The class is Serializable, so instances can go wherever Java serialization is used.
 */
package nl.melvizo.kvw.app.database.model;

import android.graphics.Color;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

import nl.selvador.android.libraries.database.BaseDao;
import nl.melvizo.kvw.app.database.model.news.NewsItem;
import nl.melvizo.kvw.app.database.model.photo.FeaturedPhoto;
import nl.melvizo.kvw.app.database.model.photo.WallPhoto;
import nl.melvizo.kvw.app.database.model.quiz.QuizQuestion;
import nl.melvizo.kvw.app.database.model.video.Category;
import nl.melvizo.kvw.app.database.model.video.VideoFragment;

@DatabaseTable(daoClass = BaseDao.class, tableName = "kvw_image")
public class Image implements Serializable {

    /**
     * Equals the field name isHomeBackground. ORMLite uses that name as the column name because no
     * columnName is given, so queries can filter on the flag by this constant.
     */
    public static final String FIELD_IS_BACKGROUND = "isHomeBackground";

    private static final long serialVersionUID = -7995529484896083652L;

    @DatabaseField(generatedId = true)
    long _id;

    @DatabaseField
    String image;

    @DatabaseField(foreign = true)
    QuizQuestion quizQuestion;

    @DatabaseField(foreign = true)
    VideoFragment videoFragment;

    @DatabaseField(foreign = true)
    WallPhoto wallPhoto;

    @DatabaseField(foreign = true)
    FeaturedPhoto featuredPhoto;

    @DatabaseField(foreign = true)
    Category category;

    @DatabaseField(foreign = true)
    NewsItem newsItem;

    /**
     * Read from the JSON key "color" and kept as the raw string; it is parsed only in
     * getPrefillColor.
     */
    @SerializedName("color")
    @DatabaseField
    String prefillColor;

    @DatabaseField
    boolean isHomeBackground;

    public void setCategory(final Category category) {
        this.category = category;
    }

    public void setFeaturedPhoto(final FeaturedPhoto featuredPhoto) {
        this.featuredPhoto = featuredPhoto;
    }

    public void setHomeBackground(final boolean isHomeBackground) {
        this.isHomeBackground = isHomeBackground;
    }

    public void setImage(final String image) {
        this.image = image;
    }

    public void setNewsItem(final NewsItem newsItem) {
        this.newsItem = newsItem;
    }

    public void setPrefillColor(final String prefillColor) {
        this.prefillColor = prefillColor;
    }

    public void setQuizQuestion(final QuizQuestion quizQuestion) {
        this.quizQuestion = quizQuestion;
    }

    public void setVideoFragment(final VideoFragment videoFragment) {
        this.videoFragment = videoFragment;
    }

    public void setWallPhoto(final WallPhoto wallPhoto) {
        this.wallPhoto = wallPhoto;
    }

    public void set_id(final long _id) {
        this._id = _id;
    }

    public long get_id() {
        return _id;
    }

    public String getImage() {
        return image;
    }

    public QuizQuestion getQuizQuestion() {
        return quizQuestion;
    }

    public VideoFragment getVideoFragment() {
        return videoFragment;
    }

    public WallPhoto getWallPhoto() {
        return wallPhoto;
    }

    public FeaturedPhoto getFeaturedPhoto() {
        return featuredPhoto;
    }

    public Category getCategory() {
        return category;
    }

    public NewsItem getNewsItem() {
        return newsItem;
    }

    public boolean isHomeBackground() {
        return isHomeBackground;
    }

    /**
     * A null or empty string yields Color.WHITE. Otherwise Color.parseColor decodes it, so
     * "#FF0000" gives 0xFFFF0000. A string it cannot parse throws IllegalArgumentException.
     */
    public int getPrefillColor() {
        return !TextUtils.isEmpty(prefillColor) ? Color.parseColor(prefillColor) : Color.WHITE;
    }

}
