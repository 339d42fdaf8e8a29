/*
 * Checks that the comments adapter sorts comments into date groups behind a leading header row and
 * labels each group. Comments dated now, two years back and tomorrow pass through update. The main
 * looper is then idled so the update takes effect, and the header ids and bound label text are
 * compared with DateUtil's result codes and the expected formatted text.
 */
package nl.melvizo.kvw.app.android.ui.adapter.photos;

import android.content.Context;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import nl.melvizo.kvw.R;
import nl.melvizo.kvw.app.android.utility.DateUtil;
import nl.melvizo.kvw.app.network.model.photo.WallPhotoComment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CommentsAdapterTest {

    /**
     * Only the creation date is set, because it is the one field these checks vary.
     */
    private static WallPhotoComment comment(Date created) {
        WallPhotoComment comment = new WallPhotoComment();
        comment.setCreated(created);
        return comment;
    }

    @Test
    public void commentsAreGroupedAndLabelledByDate() {
        Context context = RuntimeEnvironment.getApplication();
        Calendar twoYearsAgo = Calendar.getInstance();
        twoYearsAgo.add(Calendar.YEAR, -2);
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_YEAR, 1);

        CommentsAdapter adapter = CommentsAdapter_.getInstance_(context);
        adapter.update(Arrays.asList(comment(new Date()), comment(twoYearsAgo.getTime()), comment(tomorrow.getTime())));
        // update takes effect through the main looper, so the test idles before counting items.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("header row plus three comments", 4, adapter.getItemCount());
        assertEquals("the leading header row joins no group", -1, adapter.getHeaderId(0));
        assertEquals(DateUtil.RESULT_TODAY, adapter.getHeaderId(1));
        // Example: two years back is 2 × 12 = 24 months, added to the RESULT_MONTHS_SINCE base
        // code.
        assertEquals("a date in an earlier year counts months", DateUtil.RESULT_MONTHS_SINCE + 24, adapter.getHeaderId(2));
        assertEquals(DateUtil.RESULT_FUTURE, adapter.getHeaderId(3));

        // The header holder is inflated into a plain FrameLayout parent, and binding it to
        // positions 1 and 2 relabels the same label view.
        RecyclerView.ViewHolder header = adapter.onCreateHeaderViewHolder(new FrameLayout(context));
        TextView label = (TextView) header.itemView.findViewById(R.id.comment_group_label);
        adapter.onBindHeaderViewHolder(header, 1);
        assertEquals(context.getString(R.string.date_today), label.getText().toString());
        adapter.onBindHeaderViewHolder(header, 2);
        // A group from an earlier year is labelled with the full month name in the default locale,
        // then the year.
        assertEquals(twoYearsAgo.getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.getDefault())
                + " " + twoYearsAgo.get(Calendar.YEAR), label.getText().toString());
    }
}
