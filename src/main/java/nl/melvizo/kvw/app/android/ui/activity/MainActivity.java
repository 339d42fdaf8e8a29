/*
 * Hosts the main screen: a navigation drawer whose item clicks swap one tagged content fragment,
 * and a badge on the challenges item that shows the size of the challenge list a database loader
 * delivers. init builds the drawer, starts the loader and shows home; onItemClick, openChallenges
 * and openItemByIdentifier all steer through the drawer and replaceFragment. openChallenges first
 * sends users without a profile to the create-profile screen, and onActivityResult resumes it once
 * a profile exists. Back presses close the drawer, then move the selection to position 0, then
 * leave. Each resume starts the challenge fetch and answer submission jobs.
 */
package nl.melvizo.kvw.app.android.ui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.AdapterView;

import com.mikepenz.materialdrawer.Drawer;
import com.mikepenz.materialdrawer.DrawerBuilder;
import com.mikepenz.materialdrawer.model.PrimaryDrawerItem;
import com.mikepenz.materialdrawer.model.interfaces.IDrawerItem;
import com.mikepenz.materialdrawer.util.KeyboardUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

import nl.selvador.android.libraries.utils.AndroidUtil;
import nl.melvizo.kvw.R;
import nl.melvizo.kvw.app.android.LoaderCodes;
import nl.melvizo.kvw.app.android.RequestCode;
import nl.melvizo.kvw.app.android.ResultCode;
import nl.melvizo.kvw.app.android.job.challenge.GetChallengesJob;
import nl.melvizo.kvw.app.android.job.challenge.SubmitAnswersJob;
import nl.melvizo.kvw.app.android.manager.PreferenceManager_;
import nl.melvizo.kvw.app.android.ui.activity.base.BaseActivity;
import nl.melvizo.kvw.app.android.ui.activity.challenge.ChallengeResultActivity_;
import nl.melvizo.kvw.app.android.ui.activity.user.CreateProfileActivity_;
import nl.melvizo.kvw.app.android.ui.fragment.challenge.ChallengesFragment_;
import nl.melvizo.kvw.app.android.ui.fragment.home.HomeFragment_;
import nl.melvizo.kvw.app.android.ui.fragment.news.NewsFragment_;
import nl.melvizo.kvw.app.android.ui.fragment.photo.PhotoWallFragment_;
import nl.melvizo.kvw.app.android.ui.fragment.settings.AboutFragment_;
import nl.melvizo.kvw.app.android.ui.fragment.settings.SettingsFragment_;
import nl.melvizo.kvw.app.android.ui.fragment.video.CategoriesFragment_;
import nl.melvizo.kvw.app.android.ui.interfaces.NavigationHandler;
import nl.melvizo.kvw.app.android.ui.view.home.DividerMenuItem;
import nl.melvizo.kvw.app.android.ui.view.home.EmptyDrawerItem;
import nl.melvizo.kvw.app.android.ui.view.home.LogoDrawerItem;
import nl.melvizo.kvw.app.android.ui.view.home.PrimaryBadgeDrawerItem;
import nl.melvizo.kvw.app.android.utility.IntentUtil;
import nl.melvizo.kvw.app.database.loader.base.DatabaseResultListener;
import nl.melvizo.kvw.app.database.loader.challenge.ChallengeOpenListLoader;
import nl.melvizo.kvw.app.database.model.challenge.Challenge;

import org.androidannotations.annotations.AfterExtras;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.sharedpreferences.Pref;

import uk.co.chrisjenx.calligraphy.TypefaceUtils;

/**
 * Acts as its own drawer click and open/close listener, implements NavigationHandler's
 * openItemByIdentifier and openChallenges, and receives countListLoader's results through
 * onResult.
 */
@EActivity(R.layout.activity_main)
public class MainActivity extends BaseActivity implements Drawer.OnDrawerItemClickListener, NavigationHandler, DatabaseResultListener<List<Challenge>>, Drawer.OnDrawerListener {

    /**
     * Every content fragment is committed under this tag, so onActivityResult can find the one
     * currently showing.
     */
    private static final String FRAGMENT_CONTENT_TAG = "content";
    /**
     * Stays null until init builds it; the methods that use it assume init has already run.
     */
    private Drawer drawer = null;
    /**
     * Taken from the launching intent; SplashActivity fills it from its own intent, so it is null
     * when no challenge was requested.
     */
    @Extra
    Long challengeId;
    /**
     * Kept as a field so onResult can change its badge after the drawer exists; it is null before
     * init, which onResult checks.
     */
    private PrimaryDrawerItem challengeDrawerItem;

    /**
     * Set up in init with this activity as listener, so the open challenge list arrives in
     * onResult.
     */
    @Bean
    ChallengeOpenListLoader countListLoader;

    /**
     * openChallenges reads userId from here; a stored value of -1 counts as having no profile.
     */
    @Pref
    PreferenceManager_ prefs;

    /**
     * Returns null if called before init has built the drawer.
     */
    public Drawer getDrawer() {
        return drawer;
    }

    /**
     * Runs once the extras are injected. A non-null challengeId opens the result screen on top,
     * while this activity still builds its drawer and home content underneath. The extra is then
     * removed, so a recreation (e.g. on rotation) does not open it again.
     */
    @AfterExtras
    public void initAfterExtras() {
//        Open the challenge result if an id was passed
        if (challengeId != null) {
            ChallengeResultActivity_.intent(this)
                    .isEndGame(false)
                    .challengeId(challengeId)
                    .start();
            getIntent().removeExtra(MainActivity_.CHALLENGE_ID_EXTRA);
        }
    }

    /**
     * Builds the drawer items in a fixed order: home, challenges, news, photos, fragments, a
     * spacer, a divider, settings, about and website. Each clickable item's identifier is an R.id
     * value, and onItemClick switches on the same values, so a new item needs a matching case
     * there. Home is shown last, after the loader is started.
     */
    @AfterViews
    public void init() {
        // Build fonts
        Typeface regularFont = TypefaceUtils.load(getAssets(), "fonts/ProximaNova-Regular.otf");

        // Style the challenge item
        challengeDrawerItem = new PrimaryBadgeDrawerItem()
                .withName(R.string.menu_challenges_title)
                .withIdentifier(R.id.menu_challenges)
                .withSelectedColorRes(R.color.primary_first_transparent)
                .withTextColorRes(R.color.text_color_primary)
                .withTypeface(regularFont).
                withSelectedColorRes(R.color.primary_first_transparent).
                withBadge(null).
                withBadgeTextColor(ContextCompat.getColor(this, android.R.color.white)).
                withBadgeBackgroundResource(R.drawable.badge_red);

        // Create the drawer
        drawer = new DrawerBuilder()
                .withActivity(this)
                .withToolbar(actionBarToolbar)
                .withActionBarDrawerToggle(true)
                .withOnDrawerItemClickListener(this)
                .withSelectedItem(0)
                .withDisplayBelowStatusBar(false)
                .withTranslucentStatusBar(true)
                .withHeader(R.layout.menu_header)
                .withHeaderDivider(false)
                .withSliderBackgroundColorRes(android.R.color.white)
                .withOnDrawerListener(this)
                .addDrawerItems(
                        new PrimaryDrawerItem().withName(R.string.menu_home_title)
                                .withIdentifier(R.id.menu_home)
                                .withTextColorRes(R.color.text_color_primary)
                                .withTypeface(regularFont)
                                .withSelectedColorRes(R.color.primary_first_transparent),
                        challengeDrawerItem,
                        new PrimaryDrawerItem().withName(R.string.menu_news_title)
                                .withIdentifier(R.id.menu_news)
                                .withTextColorRes(R.color.text_color_primary)
                                .withTypeface(regularFont)
                                .withSelectedColorRes(R.color.primary_first_transparent),
                        new PrimaryDrawerItem().withName(R.string.menu_photos_title)
                                .withIdentifier(R.id.menu_photos)
                                .withTypeface(regularFont)
                                .withTextColorRes(R.color.text_color_primary),
                        new PrimaryDrawerItem().withName(R.string.menu_fragments_title)
                                .withIdentifier(R.id.menu_fragments)
                                .withTextColorRes(R.color.text_color_primary)
                                .withTypeface(regularFont)
                                .withSelectedColorRes(R.color.primary_first_transparent),
                        new EmptyDrawerItem(),
                        new DividerMenuItem(),
                        new PrimaryDrawerItem().withName(R.string.menu_settings_title)
                                .withIdentifier(R.id.menu_settings)
                                .withTextColorRes(R.color.drawer_secondary_text_color)
                                .withTypeface(regularFont)
                                .withSelectedColorRes(R.color.primary_first_transparent),
                        new PrimaryDrawerItem().withName(R.string.menu_about_title)
                                .withIdentifier(R.id.menu_about)
                                .withTextColorRes(R.color.drawer_secondary_text_color)
                                .withTypeface(regularFont)
                                .withSelectedColorRes(R.color.primary_first_transparent),
                        new LogoDrawerItem().withName(R.string.menu_open_website_title)
                                .withIdentifier(R.id.menu_website)
                                .withTextColorRes(R.color.drawer_secondary_text_color)
                                .withTypeface(regularFont)
                                .withSelectedColorRes(R.color.primary_first_transparent)
                ).build();

        drawer.keyboardSupportEnabled(this, true);

        // Use a static image as the drawer background
        ImageLoader.getInstance().loadImage("drawable://" + R.drawable.drawer_header, new ImageLoadingListener() {
            // Start, failure and cancel are ignored, so the list keeps its default background if
            // the image never loads.
            @Override
            public void onLoadingStarted(String imageUri, View view) {

            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

            }

            // setBackground exists only from Jelly Bean (API 16) on; the lint warning is
            // suppressed because the branch falls back to setBackgroundDrawable on older versions.
            @SuppressLint("NewApi")
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                // Passing the resources lets the drawable take the screen density into account.
                Drawable drawable = new BitmapDrawable(getResources(), loadedImage);

                if (AndroidUtil.isJellyBeanOrHigher()) {
                    drawer.getListView().setBackground(drawable);
                } else {
                    drawer.getListView().setBackgroundDrawable(drawable);
                }
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {

            }
        });

        // Load challenges count from database
        countListLoader.setListener(this);
        // With a fixed id, the loader manager reuses an existing loader with this id, for example
        // after recreation, instead of creating a new one; countListLoader supplies the callbacks.
        getSupportLoaderManager().initLoader(LoaderCodes.CHALLENGE_COUNT_OPEN_LOADER, null, countListLoader);

        // Show the home screen by default
        replaceFragment(HomeFragment_.builder().build());
    }

    /**
     * Scans the drawer items in order and selects the first whose identifier matches. A null or
     * empty item list, or an identifier that no item has, leaves the selection unchanged.
     */
    @Override
    public void openItemByIdentifier(int identifier) {
        // Open the right drawer item
        ArrayList<IDrawerItem> drawerItems = drawer.getDrawerItems();
        IDrawerItem itemToOpen = null;

        if (drawerItems != null && !drawerItems.isEmpty()) {
            for (int i = 0; i < drawerItems.size(); i++) {
                IDrawerItem drawerItem = drawerItems.get(i);
                // The break stops at the first match, so if two items shared an identifier the
                // later one would never be chosen.
                if (identifier == drawerItem.getIdentifier()) {
                    itemToOpen = drawerItem;
                    break;
                }
            }

            if (itemToOpen != null) {
                drawer.setSelection(itemToOpen);
            }
        }

    }

    /**
     * Without a profile, the user is sent to create one, and no content changes here;
     * onActivityResult calls this method again once RequestCode.CHALLENGE_REGISTER returns
     * PROFILE_CREATED.
     */
    @Override
    public void openChallenges() {
        if (prefs.userId().get() == -1) {
            CreateProfileActivity_.intent(MainActivity.this).startForResult(RequestCode.CHALLENGE_REGISTER);
        } else {
            replaceFragment(ChallengesFragment_.builder().build());
            // Marks challenges as selected with click firing turned off, so onItemClick does not
            // run and call this method again.
            drawer.setSelectionByIdentifier(R.id.menu_challenges , false);
        }
    }

    /**
     * Maps the clicked identifier to a content fragment. Challenges and website handle themselves
     * and leave fragment null, so the replaceFragment call below does nothing for them; an unknown
     * identifier does the same. Returning false reports the click as not consumed.
     */
    @Override
    public boolean onItemClick(AdapterView<?> adapterView, View view, int position, long id, IDrawerItem iDrawerItem) {
        Fragment fragment = null;

        // The cases are the same R.id identifiers set on the items in init; a click on an item
        // without a case, such as the spacer or divider, only hides the keyboard.
        switch (iDrawerItem.getIdentifier()) {
            case R.id.menu_about:
                fragment = AboutFragment_.builder().build();
                break;
            case R.id.menu_challenges:
                openChallenges();
                break;
            case R.id.menu_fragments:
                fragment = CategoriesFragment_.builder().build();
                break;
            case R.id.menu_home:
                fragment = HomeFragment_.builder().build();
                break;
            case R.id.menu_news:
                fragment = NewsFragment_.builder().build();
                break;
            case R.id.menu_photos:
                fragment = PhotoWallFragment_.builder().build();
                break;
            case R.id.menu_settings:
                fragment = SettingsFragment_.builder().build();
                break;
            case R.id.menu_website:
                IntentUtil.openWebsite(this, "https://website.example");
                break;
        }

        // Close the keyboard if shown
        KeyboardUtil.hideKeyboard(this);

        replaceFragment(fragment);
        return false;
    }

    /**
     * Replacing under the fixed tag keeps at most one content fragment in container_content.
     * Nothing is added to the back stack, so back navigation depends on onBackPressed rather than
     * on fragment history.
     */
    private void replaceFragment(Fragment fragment) {
        if (fragment != null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.container_content, fragment, FRAGMENT_CONTENT_TAG).commit();
        }
    }

    /**
     * Back works in three steps: an open drawer is closed; otherwise, a selection past position 0
     * is moved to position 0; only at position 0 does the activity handle back normally and leave.
     */
    @Override
    public void onBackPressed() {
        if (drawer.isDrawerOpen()) {
            drawer.closeDrawer();
        } else if (drawer.getCurrentSelection() > 0) {
            drawer.setSelection(0);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * A null or empty list gives count 0, and the badge is set to null, which hides it; a list of
     * 3 challenges shows "3".
     */
    @Override
    public void onResult(List<Challenge> result) {
        int count = 0;

        if (result != null) {
            count = result.size();
        }

        if (challengeDrawerItem != null) {
            challengeDrawerItem.setBadge(count == 0 ? null : Integer.toString(count));

            // The adapter is notified because changing the item's badge does not by itself redraw
            // the drawer list.
            drawer.getAdapter().notifyDataSetChanged();
        }
    }

    /**
     * super runs first. Any other result, including a cancelled or failed profile creation, goes
     * to the content fragment found under FRAGMENT_CONTENT_TAG if one is showing, so challenges
     * open only after PROFILE_CREATED.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Profile is filled in, so challenges can be opened now
        if (requestCode == RequestCode.CHALLENGE_REGISTER && resultCode == ResultCode.PROFILE_CREATED) {
            openChallenges();
        } else {
            Fragment fragmentContent = getSupportFragmentManager().findFragmentByTag(FRAGMENT_CONTENT_TAG);
            if (fragmentContent != null) {
                fragmentContent.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    /**
     * Empty; present only because Drawer.OnDrawerListener requires it.
     */
    @Override
    public void onDrawerSlide(View drawerView, float slideOffset) {
    }

    @Override
    public void onDrawerOpened(View drawerView) {
//        Close keyboard if open
        KeyboardUtil.hideKeyboard(this);
    }

    /**
     * Empty; present only because Drawer.OnDrawerListener requires it.
     */
    @Override
    public void onDrawerClosed(View drawerView) {
    }

    /**
     * Placed in onResume rather than init, so both jobs also start whenever the user returns to
     * this screen, for example from the challenge result or profile screens.
     */
    @Override
    public void onResume() {
        super.onResume();

        // Sync challenges and pending answers
        startService(GetChallengesJob.newInstance(this));
        startService(SubmitAnswersJob.newInstance(this));
    }
}
