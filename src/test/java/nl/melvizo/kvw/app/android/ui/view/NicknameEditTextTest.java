/*
 * Checks that NicknameEditText calls its change listener once for typed text, and that a filter
 * result with a match puts a strikethrough span over the spam word and sets an error. The listener
 * clears the view, runs the text through SpamWordManager and hands back only a result with
 * matches. Setting that result changes the view's spans and error but must not call the listener
 * again. A final clear removes the mark and the error and leaves the text as it was.
 */
package nl.melvizo.kvw.app.android.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.StrikethroughSpan;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import nl.melvizo.kvw.app.android.manager.SpamWordManager;
import nl.melvizo.kvw.app.android.manager.SpamWordManager_;
import nl.melvizo.kvw.app.database.connector.SpamWordConnector_;
import nl.melvizo.kvw.app.database.model.SpamWord;
import nl.melvizo.kvw.app.network.model.filter.FilterResult;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NicknameEditTextTest {

    /**
     * Counts onTrigger calls; it is a field because the anonymous listener below can't change a
     * local variable.
     */
    private int triggers;

    @Test
    public void typedNicknameIsFilteredOnceAndSpamWordsAreMarked() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Stores "gek" as the only spam word, so the nickname below has exactly one match.
        SpamWordConnector_.getInstance_(context).getDao().create(new SpamWord("gek"));
        final SpamWordManager spamWordManager = SpamWordManager_.getInstance_(context);

        final NicknameEditText input = new NicknameEditText(context, null);
        input.setNicknameChangeListener(new NicknameEditText.NicknameChangeListener() {
            @Override
            public void onTrigger() {
                triggers++;
                // Clears earlier marks and the error before a new filter run, so a stale result
                // never shows next to the new one.
                input.clear();
                spamWordManager.filterInput(Color.BLACK, input.getText().toString(),
                        new SpamWordManager.FilterResultListener() {
                            @Override
                            public void onFilter(FilterResult filterResult) {
                                // A result without matches is dropped, so the view keeps no error
                                // for a clean nickname.
                                if (filterResult.getMatches() > 0) {
                                    input.setFilterResult(filterResult);
                                }
                            }
                        });
            }
        });

        input.setText("Gekke Henkie");
        // idle runs the tasks already posted to the main looper; idleFor then moves the fake clock
        // one second on, so work posted with a delay also runs before the assertions.
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertEquals("showing the result triggers no new check", 1, triggers);
        assertEquals("Gekke Henkie", input.getText().toString());
        StrikethroughSpan[] marks = input.getText().getSpans(0, input.length(), StrikethroughSpan.class);
        assertEquals(1, marks.length);
        assertEquals(0, input.getText().getSpanStart(marks[0]));
        // The span covers "Gek", indexes 0 to 3, although the stored word is lower case, so
        // matching ignores case.
        assertEquals(3, input.getText().getSpanEnd(marks[0]));
        assertNotNull(input.getError());

        input.clear();
        assertEquals("clearing keeps the text", "Gekke Henkie", input.getText().toString());
        assertEquals(0, ((Spanned) input.getText()).getSpans(0, input.length(), StrikethroughSpan.class).length);
        assertNull(input.getError());
    }
}
