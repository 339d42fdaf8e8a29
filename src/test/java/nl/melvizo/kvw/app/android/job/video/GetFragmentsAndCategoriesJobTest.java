/*
 * Runs GetFragmentsAndCategoriesJob once. It checks the four stored video fragments with their
 * video URLs and thumbnails, the two categories, the four links between fragments and categories,
 * and the server time saved in preferences.
 */
package nl.melvizo.kvw.app.android.job.video;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import nl.melvizo.kvw.app.android.job.ServerRule;
import nl.melvizo.kvw.app.database.model.video.Category;
import nl.melvizo.kvw.app.database.model.video.CategoryVideo;
import nl.melvizo.kvw.app.database.model.video.VideoFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
public class GetFragmentsAndCategoriesJobTest {

    @Rule
    public ServerRule rule = new ServerRule();

    @Test
    public void storesFragmentsAndLinksThemToTheirCategories() throws Exception {
        rule.run(GetFragmentsAndCategoriesJob.newInstance(rule.app));

        VideoFragment fragment = rule.dao(VideoFragment.class).queryForEq("externalId", 202L).get(0);
        assertEquals(4, rule.dao(VideoFragment.class).countOf());
        // The stored video URL is the server's own base URL plus the media path, so the expected
        // value is built from getUrl() rather than a fixed host.
        assertEquals(rule.server.getUrl() + "/media/fragment-202.mp4", fragment.getVideoURL());
        assertEquals("fragments/2.png", fragment.getThumbnail().getImage());
        assertEquals(2, rule.dao(Category.class).countOf());
        for (CategoryVideo link : rule.dao(CategoryVideo.class).queryForAll()) {
            String name = link.getCategory().getName();
            long id = link.getVideoFragment().getExternalId();
            // Fragments 201 and 203 must link to the Animals category, and every other link must
            // link to the other category.
            assertEquals(id == 201 || id == 203 ? "Animals" : "Nature and space", name);
        }
        assertEquals(4, rule.dao(CategoryVideo.class).countOf());
        // A non-empty serverTimeVideoFragment is the time the job saves for its next fetch.
        assertFalse(rule.pref.serverTimeVideoFragment().get().isEmpty());
    }
}
