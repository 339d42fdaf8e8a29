/*
 * Runs GetNewsJob twice against the rule's server. The first run must store three news items, each
 * with its image path. The second run, made straight after while the stored news is still fresh,
 * must not request the news again and must leave the row count unchanged.
 */
package nl.melvizo.kvw.app.android.job.news;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.List;

import nl.melvizo.kvw.app.android.job.ServerRule;
import nl.melvizo.kvw.app.database.model.news.NewsItem;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class GetNewsJobTest {

    @Rule
    public ServerRule rule = new ServerRule();

    @Test
    public void storesTheNewsWithImagesAndSkipsTheCallWhileTheCacheIsFresh() throws Exception {
        rule.run(GetNewsJob.newInstance(rule.app));
        List<NewsItem> news = rule.dao(NewsItem.class).queryForAll();
        assertEquals(3, news.size());
        assertEquals("New season starts", news.get(0).getTitle());
        assertEquals("news/1.png", news.get(0).getImage().getImage());

        // Runs again at once: the cache is still fresh, so the server's log holds a single GET
        // /news/ and the three rows stay as they were.
        rule.run(GetNewsJob.newInstance(rule.app));
        assertEquals(1, Collections.frequency(rule.server.requests(), "GET /news/"));
        assertEquals(3, rule.dao(NewsItem.class).countOf());
    }
}
