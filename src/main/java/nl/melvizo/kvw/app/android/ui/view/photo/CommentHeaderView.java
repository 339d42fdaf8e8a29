/*
 * Shows one text label over a group of comments, set through bind.
 */
package nl.melvizo.kvw.app.android.ui.view.photo;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.TextView;

import nl.melvizo.kvw.R;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

/**
 * Sticky header above a group of comments, e.g. "Today" or "March 2017".
 */
@EViewGroup(R.layout.view_comment_header)
public class CommentHeaderView extends FrameLayout {

    @ViewById(R.id.comment_group_label)
    TextView label;

    public CommentHeaderView(Context context) {
        super(context);
    }

    /**
     * Relies on label having been looked up by id, which CommentHeaderView_ does in onViewChanged;
     * on an instance not set up that way, label is null.
     */
    public void bind(String groupLabel) {
        label.setText(groupLabel);
    }
}
