/*
 * Title step of creating a challenge: the user types a title for the participants passed in the
 * identifiers extra. The create button, which is enabled once text has been entered, sends the
 * title and identifiers to the confirmation screen. Home returns to participant selection with the
 * same values, and both directions finish this screen, so state moves between screens only through
 * extras.
 */
package nl.melvizo.kvw.app.android.ui.activity.challenge;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import nl.melvizo.kvw.R;
import nl.melvizo.kvw.app.android.ui.activity.base.BaseActivity;
import nl.melvizo.kvw.app.android.utility.AnalyticsUtil;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_challenge_create)
public class ChallengeCreateActivity extends BaseActivity implements TextWatcher {

    @ViewById(R.id.container_image)
    ImageView backgroundImage;
    @ViewById(R.id.challenge_title)
    TextView challengeTitle;
    @ViewById(R.id.challenge_create)
    Button challengeCreate;

    @Extra
    ArrayList<String> identifiers;
    @Extra
    String title;

    @SuppressWarnings("unused")
    @AfterViews
    public void init() {
        String imageUrl = "drawable://2130837574";
        ImageLoader.getInstance().displayImage(imageUrl, backgroundImage);

        challengeTitle.addTextChangedListener(this);

        // Fills in the title when the caller passes one. setText fires afterTextChanged, which
        // enables the button.
        if (!TextUtils.isEmpty(title)) {
            challengeTitle.setText(title);
        }
    }

    @Click(R.id.challenge_create)
    public void createChallenge() {
        // Empty titles are refused here as well as by disabling the button. A title of only spaces
        // is not empty and passes.
        if (!TextUtils.isEmpty(challengeTitle.getText().toString())) {
            ChallengeConfirmationActivity_.intent(this)
                    .title(challengeTitle.getText().toString())
                    .identifiers(identifiers)
                    .start();
            finish();
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // TextUtils.isEmpty is true only for length 0, so typing "  " enables the button.
        boolean isEmpty = TextUtils.isEmpty(s.toString());
        challengeCreate.setEnabled(!isEmpty);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = false;

        switch (item.getItemId()) {
            case android.R.id.home: {
                // Passes the title as currently typed, not the title extra, so the text survives
                // going back and forward again.
                ChallengeParticipantsActivity_.intent(this)
                        .identifiers(identifiers)
                        .title(challengeTitle.getText().toString())
                        .start();
                finish();
                result = true;
                break;
            }
            default:
                result = super.onOptionsItemSelected(item);
        }

        return result;
    }

    @Override
    protected void onResume() {
        super.onResume();
        AnalyticsUtil.track("challenge.nieuw.titel.page");
    }
}
