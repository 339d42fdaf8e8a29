/*
 * Checks that the disclaimer screen first shows its bundled text, then the server's text once the
 * started service is run, and then the newest stored row. A long stored text is laid out at a
 * fixed size to check how the two scroll arrows fade as the view is scrolled. The close button
 * must finish the activity. Each step waits on the shown text before going on, because the text is
 * loaded asynchronously.
 */
package nl.melvizo.kvw.app.android.ui.activity.configuration;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import nl.melvizo.kvw.R;
import nl.melvizo.kvw.app.android.job.ServerRule;
import nl.melvizo.kvw.app.android.manager.DisclaimerManager_;
import nl.melvizo.kvw.app.android.ui.activity.user.Screens;
import nl.melvizo.kvw.app.android.ui.view.custom.ObservableScrollView;
import nl.melvizo.kvw.app.database.model.Disclaimer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DisclaimerActivityTest {

    @Rule
    public ServerRule rule = new ServerRule();

    @Test
    public void showsTheBundledTextThenTheServersScrollsAndCloses() throws Exception {
        final Activity activity = Robolectric.buildActivity(DisclaimerActivity_.class).setup().get();
        final TextView text = (TextView) activity.findViewById(R.id.text);
        Screens.await(() -> text.getText().toString().contains("This app is offered as it is"));
        assertEquals(View.VISIBLE, text.getVisibility());
        // With the bundled text present, the progress indicator is expected to be hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.indicator).getVisibility());

        // Runs the service the activity started, through the rule, so the server's disclaimer is
        // fetched and stored.
        rule.run(shadowOf(rule.app).getNextStartedService());
        Screens.await(() -> text.getText().toString().startsWith("Sample disclaimer of the stand-in server"));

        // A longer text in a newer row; the loader shows the newest.
        StringBuilder longText = new StringBuilder();
        // A hundred paragraphs make the content much taller than the 600 pixel viewport used
        // below, so there is room to scroll.
        for (int i = 0; i < 100; i++) {
            longText.append("<p>Line ").append(i).append("</p>");
        }
        Disclaimer newer = new Disclaimer();
        newer.setText(longText.toString());
        DisclaimerManager_.getInstance_(activity).getDisclaimerConnector().getDao().create(newer);
        Screens.await(() -> text.getText().toString().startsWith("Line 0"));
        ObservableScrollView scrollView = (ObservableScrollView) activity.findViewById(R.id.scroll_view);
        View up = activity.findViewById(R.id.image_scroll_up);
        View down = activity.findViewById(R.id.image_scroll_down);
        // Without an explicit measure and layout the view has no size in this test, and scrolling
        // would do nothing.
        scrollView.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        scrollView.layout(0, 0, 480, 600);
        // At offset 120 the up arrow is expected to be half faded while the down arrow stays fully
        // shown.
        scrollView.scrollTo(0, 120);
        assertEquals(0.5f, up.getAlpha(), 0.01f);
        assertEquals(1f, down.getAlpha(), 0.01f);
        // An offset far past the content takes the view to its bottom end, where the up arrow is
        // fully shown and the down arrow is hidden.
        scrollView.scrollTo(0, 100000);
        assertEquals(1f, up.getAlpha(), 0.01f);
        assertEquals(0f, down.getAlpha(), 0.01f);

        activity.findViewById(R.id.button_close).performClick();
        assertTrue(activity.isFinishing());
    }
}
