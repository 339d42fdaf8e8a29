/*
 * Fills a comment row with the nickname and the comment text of a WallPhotoComment.
 */
package nl.melvizo.kvw.app.android.ui.view.photo;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import nl.melvizo.kvw.R;
import nl.melvizo.kvw.app.network.model.photo.WallPhotoComment;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

/**
 * A comment on a photo: who wrote it and what.
 */
@EViewGroup(R.layout.view_comment)
public class CommentView extends LinearLayout {

    @ViewById(R.id.user_nickname)
    TextView nickname;

    @ViewById(R.id.photo_comment)
    TextView comment;

    public CommentView(Context context) {
        super(context);
    }

    /**
     * Both fields are set by CommentView_ after it inflates view_comment; before that they are
     * null, and a null argument also throws here.
     */
    public void bind(WallPhotoComment wallPhotoComment) {
        nickname.setText(wallPhotoComment.getNickname());
        comment.setText(wallPhotoComment.getComment());
    }
}
