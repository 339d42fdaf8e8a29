/*
 * Shows one participant row of a challenge list: name with an invited suffix, motto, round profile
 * image, score and a medal or numeric rank. Fields are bound to the inflated layout first, then
 * init resolves the two text colours. After that, bind can be called for each participant, and
 * each call sets every part of the row again. Profile images load asynchronously, and this view
 * listens to the loader only to swap in the placeholder when a load fails.
 */
package nl.melvizo.kvw.app.android.ui.view.challenge;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import nl.melvizo.kvw.R;
import nl.melvizo.kvw.app.android.AppDefinitions;
import nl.melvizo.kvw.app.android.utility.ImageUtil;
import nl.melvizo.kvw.app.database.model.challenge.ChallengeParticipant;
import nl.melvizo.kvw.app.database.model.challenge.ChallengeParticipantStatus;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.view_participant_item)
public class ParticipantView extends LinearLayout implements ParticipantItemView, ImageLoadingListener {
  private final static String TAG = ParticipantView.class.getSimpleName();

  @ViewById(R.id.container_row) FrameLayout containerRow;
  @ViewById(R.id.challenge_rank) TextView challengeRank;

  @ViewById(R.id.participant_score) TextView participantScore;
  @ViewById(R.id.challenge_medal) ImageView resultMedal;
  @ViewById(R.id.user_image) ImageView userProfile;
  @ViewById(R.id.user_nickname) TextView userNickname;
  @ViewById(R.id.user_motto) TextView userMotto;

  /**
   * Colour for the name and motto of participants with status Open; textColor is used for every
   * other status. Both are zero until init has run.
   */
  private int disabledTextColor;
  private int textColor;

  /**
   * Fills the parent's width and wraps its height, stacking its children vertically.
   */
  public ParticipantView(Context context) {
    super(context);

    setOrientation(VERTICAL);
    setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
  }

  @AfterViews public void init() {
    disabledTextColor = ContextCompat.getColor(getContext(), R.color.text_color_white_transparent);
    textColor = ContextCompat.getColor(getContext(), android.R.color.white);
  }

  /**
   * Call only after init, because setStatus reads the colours set there. Position is the
   * zero-based list index that setRank turns into a rank.
   */
  @Override public void bind(ChallengeParticipant participant, int position) {
    setProfile(participant);
    setScore(participant);
    setRank(participant, position);
    setStatus(participant);
  }

  private void setProfile(ChallengeParticipant participant) {
    String nickname = participant.getNickname();
    // Only Open (invited, not yet taking part) participants get the localized invited suffix after
    // their nickname.
    if (participant.getStatus() == ChallengeParticipantStatus.Open) {
      nickname += " " + getResources().getString(R.string.challenge_invited);
    }

    userNickname.setText(nickname);
    userMotto.setText(participant.getMotto());

    String image = participant.getImage();
    if (!TextUtils.isEmpty(image)) {
      // Asks for a 200 by 200 image and adds the "?circular" query. The loader reports back to
      // this view, so a failed load shows the placeholder.
      String imageUrl = ImageUtil.getImageUrl(image, 200, 200) + "?circular";
      ImageLoader.getInstance().displayImage(imageUrl, userProfile, AppDefinitions.PROFILE_IMAGE_OPTIONS, this);
    } else {
      // With no image the placeholder is set straight away, so an image from an earlier bind does
      // not remain.
      setPlaceholder();
    }
  }

  private void setScore(ChallengeParticipant participant) {
    // A score is shown only once the participant has Completed. Otherwise it is cleared, so an
    // earlier bind's score does not remain.
    if (participant.getStatus() == ChallengeParticipantStatus.Completed) {
      participantScore.setText(getResources().getString(R.string.participant_score, participant.getPoints()));
    } else {
      participantScore.setText("");
    }
  }

  private void setStatus(ChallengeParticipant participant) {
    if (participant.getStatus() == ChallengeParticipantStatus.Open) {
      userNickname.setTextColor(disabledTextColor);
      userMotto.setTextColor(disabledTextColor);
    } else {
      userNickname.setTextColor(textColor);
      userMotto.setTextColor(textColor);
    }
  }

  private void setRank(ChallengeParticipant participant, int position) {
    // Both indicators are hidden first, so a non-completed participant shows neither, even if this
    // view showed one for an earlier bind.
    resultMedal.setVisibility(View.GONE);
    challengeRank.setVisibility(View.GONE);

    if (participant.getStatus() != ChallengeParticipantStatus.Completed) {
      return;
    }

    // Position is zero-based: position 0 gives rank 1 and the gold medal, and position 3 gives
    // rank 4, shown as the text "4".
    int rank = position + 1;
    int drawable = 0;

    if (rank == 1) {
      drawable = R.drawable.gold;
    } else if (rank == 2) {
      drawable = R.drawable.silver;
    } else if (rank == 3) {
      drawable = R.drawable.bronze;
    }

    // Zero means no medal was picked, which happens for any rank above 3, so the rank number is
    // shown instead.
    if (drawable != 0) {
      resultMedal.setImageResource(drawable);
      resultMedal.setVisibility(View.VISIBLE);
    } else {
      challengeRank.setText(Integer.toString(rank));
      challengeRank.setVisibility(View.VISIBLE);
    }
  }

  private void setPlaceholder() {
    userProfile.setImageResource(R.drawable.placeholder_profile);
  }

  @Override public void onLoadingStarted(String imageUri, View view) {

  }

  /**
   * Only a failed load changes the view. The other callbacks leave whatever the loader displays.
   */
  @Override public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
    setPlaceholder();
  }

  @Override public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

  }

  @Override public void onLoadingCancelled(String imageUri, View view) {

  }
}
