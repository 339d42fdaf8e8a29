/*
 * Checks that the loader from getLastDisclaimerLoader delivers again after each setDisclaimer call
 * and ends up with the newest text. It also checks that two calls leave a single disclaimer row. A
 * listener appends every delivery to a list, and DatabaseRule.await is given the deliveries
 * condition for the count each step expects.
 */
package nl.melvizo.kvw.app.android.manager;

import android.support.v4.content.Loader;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import nl.melvizo.kvw.app.database.DatabaseRule;
import nl.melvizo.kvw.app.database.connector.DisclaimerConnector_;
import nl.melvizo.kvw.app.database.model.Disclaimer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class DisclaimerManagerTest {

    @Rule
    public DatabaseRule db = new DatabaseRule(DisclaimerManager_.class, DisclaimerConnector_.class);

    @Test
    public void lastDisclaimerLoaderDeliversTheNewestTextAfterEachSet() throws Exception {
        DisclaimerManager manager = DisclaimerManager_.getInstance_(RuntimeEnvironment.getApplication());
        final List<Disclaimer> delivered = new ArrayList<>();
        Loader<Disclaimer> loader = manager.getLastDisclaimerLoader();
        loader.registerListener(0, new Loader.OnLoadCompleteListener<Disclaimer>() {
            @Override
            public void onLoadComplete(Loader<Disclaimer> loader, Disclaimer data) {
                delivered.add(data);
            }
        });
        // The first delivery comes before any disclaimer is stored, so it carries null.
        loader.startLoading();
        DatabaseRule.await(deliveries(delivered, 1));
        assertNull(delivered.get(0));

        // As GetDisclaimerJob runs, once per fetch.
        manager.setDisclaimer("old");
        DatabaseRule.await(deliveries(delivered, 2));
        manager.setDisclaimer("new");
        DatabaseRule.await(deliveries(delivered, 3));
        // The third delivery, made after the second set, carries the newer text.
        assertEquals("new", delivered.get(2).getText());
        // Two sets leave one row, so setting a disclaimer replaces the stored one rather than
        // adding another.
        assertEquals(1, manager.getDisclaimerConnector().getDao().countOf());
        // Resets the loader so it stops watching and delivering after the test ends.
        loader.reset();
    }

    /**
     * Builds a condition that holds once at least count deliveries have arrived. Using >= keeps it
     * true if another delivery lands before the poll.
     */
    private static Callable<Boolean> deliveries(final List<?> delivered, final int count) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return delivered.size() >= count;
            }
        };
    }
}
