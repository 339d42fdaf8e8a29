package nl.melvizo.kvw.app.android.ui.view.photo;

import android.content.Context;
import android.widget.FrameLayout;

import nl.melvizo.kvw.R;

import org.androidannotations.annotations.EViewGroup;

/**
 * Title row above the comments of a photo.
 */
@EViewGroup(R.layout.view_comments_header)
public class CommentsHeaderView extends FrameLayout {

    public CommentsHeaderView(Context context) {
        super(context);
    }
}
