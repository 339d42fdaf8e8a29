/*
 * Syncs news from the test server, opens the news list and checks its rows. It then taps an
 * article and checks the detail screen: its texts, its image request, its source link and its
 * share button. Steps that depend on background work poll with ServerRule.await and idle the main
 * looper on each try.
 */
package nl.melvizo.kvw.app.android.ui.fragment.news;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import nl.melvizo.kvw.R;
import nl.melvizo.kvw.app.android.job.ServerRule;
import nl.melvizo.kvw.app.android.job.news.GetNewsJob;
import nl.melvizo.kvw.app.android.ui.activity.NewsActivity_;
import nl.melvizo.kvw.app.android.ui.activity.news.NewsDetailActivity_;
import nl.melvizo.kvw.app.android.ui.view.news.NewsHeaderView;
import nl.melvizo.kvw.app.android.ui.view.news.NewsView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NewsFragmentTest {

    @Rule
    public ServerRule rule = new ServerRule();

    @Test
    public void listShowsTheSyncedNewsAndTheTappedArticleCanBeReadAndShared() throws Exception {
        // Running the sync job first means the database holds the articles before the screen
        // opens.
        rule.run(GetNewsJob.newInstance(rule.app));
        NewsActivity_ news = Robolectric.buildActivity(NewsActivity_.class).setup().get();
        final RecyclerView list = (RecyclerView) news.findViewById(R.id.news_list);
        // Both the adapter count and the laid-out child count must reach 3, because the assertions
        // read child views.
        ServerRule.await(() -> {
            shadowOf(Looper.getMainLooper()).idle();
            return list.getAdapter().getItemCount() == 3 && list.getChildCount() == 3;
        });
        // The first article is drawn as a NewsHeaderView, and the rows after it as NewsView.
        assertTrue(list.getChildAt(0) instanceof NewsHeaderView);
        assertEquals("Quiz champions", text(list.getChildAt(0), R.id.news_detail_title));
        assertTrue(list.getChildAt(1) instanceof NewsView);
        assertEquals("Behind the scenes", text(list.getChildAt(1), R.id.news_detail_title));
        assertEquals("Studio", text(list.getChildAt(1), R.id.news_category));

        // Robolectric records the started activity instead of launching it, so the intent is read
        // back and used to build the detail screen by hand.
        list.getChildAt(1).findViewById(R.id.container).performClick();
        Intent opened = shadowOf(news).getNextStartedActivity();
        assertEquals(NewsDetailActivity_.class.getName(), opened.getComponent().getClassName());

        NewsDetailActivity_ article = Robolectric.buildActivity(NewsDetailActivity_.class, opened).setup().get();
        android.view.View page = article.findViewById(R.id.container);
        assertEquals("Studio", text(page, R.id.news_category));
        assertEquals("Behind the scenes", text(page, R.id.news_detail_title));
        // The text view holds the article body as raw text, HTML tags included.
        assertEquals("<p>A look at the studio before the recording.</p>", text(page, R.id.news_detail_text));
        assertEquals("https://news.example/studio", text(page, R.id.news_detail_source));
        // The image loads off the main thread. Only the request's prefix and its file name are
        // checked, not the part of the path between them.
        ServerRule.await(() -> {
            shadowOf(Looper.getMainLooper()).idle();
            return rule.server.requests().stream().anyMatch(r -> r.startsWith("GET /v1.0/images/") && r.endsWith("/news/2.png"));
        });

        page.findViewById(R.id.news_detail_source).performClick();
        // Tapping the source starts an activity whose data is the source URL.
        assertEquals("https://news.example/studio", shadowOf(article).getNextStartedActivity().getDataString());

        article.findViewById(R.id.button_share).performClick();
        Intent chooser = shadowOf(article).getNextStartedActivity();
        // Share goes through a chooser, and the link is in the wrapped intent's EXTRA_TEXT.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("https://news.example/studio", share.getStringExtra(Intent.EXTRA_TEXT));
    }

    /**
     * Returns the text of the TextView with the given id under parent.
     */
    private static String text(android.view.View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
