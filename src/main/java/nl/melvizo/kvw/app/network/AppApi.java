package nl.melvizo.kvw.app.network;

import android.content.Context;
import android.text.TextUtils;

import nl.melvizo.kvw.app.android.manager.PreferenceManager_;
import nl.melvizo.kvw.app.network.mock.QuizMockService;
import nl.melvizo.kvw.app.network.service.ChallengeService;
import nl.melvizo.kvw.app.network.service.FriendsService;
import nl.melvizo.kvw.app.network.service.KvWService;
import nl.melvizo.kvw.app.network.service.NewsService;
import nl.melvizo.kvw.app.network.service.PhotoService;
import nl.melvizo.kvw.app.network.service.QuizService;
import nl.melvizo.kvw.app.network.service.UserService;
import nl.melvizo.kvw.app.network.service.VideoService;
import nl.obrorex.services.PushNotificationManager;

import retrofit.RequestInterceptor;
import retrofit.RestAdapter;
import retrofit.client.UrlConnectionClient;
import retrofit.converter.GsonConverter;

/**
 * The app's backend client. {@link #init(Context)} builds {@link #instance} at start-up for the
 * server named by the system property {@value #SERVER_PROPERTY}, and points the push client at
 * the same server.
 * <p/>
 * Every request says who is asking: the device token (ANDROID_ID, stored by RegisterDeviceJob) in
 * {@value #HEADER_DEVICE_TOKEN} and, once the user has a profile, the user id in
 * {@value #HEADER_USER_ID}; many calls carry no identity of their own.
 */
public class AppApi {

    /**
     * Base URL of the backend, e.g. "http://127.0.0.1:8080".
     */
    public static final String SERVER_PROPERTY = "kvw.server";
    /**
     * Key and secret of the push service; placeholders when absent (they are not secret here).
     */
    public static final String PUSH_KEY_PROPERTY = "kvw.push.key";
    public static final String PUSH_SECRET_PROPERTY = "kvw.push.secret";

    public static final String HEADER_DEVICE_TOKEN = "X-Device-Token";
    public static final String HEADER_USER_ID = "X-User-Id";

    private static final String DEFAULT_SERVER = "http://kvw-server.invalid";
    private static final String DEFAULT_PUSH_KEY = "kvw-app";
    private static final String DEFAULT_PUSH_SECRET = "kvw-app-secret";

    public static AppApi instance;

    private final RestAdapter restAdapter;
    private final UserService userService;
    private final FriendsService friendsService;
    private final ChallengeService challengeService;
    private final KvWService kvWService;
    private final QuizService quizService;
    private final PhotoService photoService;
    private final NewsService newsService;
    private final VideoService videoService;

    private AppApi(final PreferenceManager_ pref, final String serverUrl) {
        restAdapter = new RestAdapter.Builder()
                .setEndpoint(serverUrl)
                // Not OkHttp: with it, ChallengeService.rematch (a POST without body) fails before
                // it is sent.
                .setClient(new UrlConnectionClient())
                .setConverter(new GsonConverter(GsonHelper.getGsonBuilder().create()))
                .setRequestInterceptor(new RequestInterceptor() {
                    @Override
                    public void intercept(RequestFacade request) {
                        String deviceId = pref.deviceId().get();
                        if (!TextUtils.isEmpty(deviceId)) {
                            request.addHeader(HEADER_DEVICE_TOKEN, deviceId);
                        }
                        long userId = pref.userId().get();
                        if (userId != -1L) {
                            request.addHeader(HEADER_USER_ID, String.valueOf(userId));
                        }
                    }
                })
                .build();
        userService = restAdapter.create(UserService.class);
        friendsService = restAdapter.create(FriendsService.class);
        challengeService = restAdapter.create(ChallengeService.class);
        kvWService = restAdapter.create(KvWService.class);
        quizService = restAdapter.create(QuizService.class);
        photoService = restAdapter.create(PhotoService.class);
        newsService = restAdapter.create(NewsService.class);
        videoService = restAdapter.create(VideoService.class);
    }

    /**
     * Called once at start-up: builds {@link #instance} and sets up the push client.
     */
    public static void init(Context context) {
        String serverUrl = getServerUrl();
        instance = new AppApi(new PreferenceManager_(context.getApplicationContext()), serverUrl);

        PushNotificationManager push = PushNotificationManager.shared();
        push.setContext(context);
        push.setServerUrl(serverUrl + "/push");
        push.initialize(System.getProperty(PUSH_KEY_PROPERTY, DEFAULT_PUSH_KEY),
                System.getProperty(PUSH_SECRET_PROPERTY, DEFAULT_PUSH_SECRET));
    }

    /**
     * The backend's base URL, without a trailing slash.
     */
    public static String getServerUrl() {
        String url = System.getProperty(SERVER_PROPERTY, DEFAULT_SERVER);
        return url.endsWith("/") ? url.substring(0, url.length() - 1) : url;
    }

    /**
     * A client for another interface of the same backend.
     */
    public <T> T create(Class<T> service) {
        return restAdapter.create(service);
    }

    public UserService getUserService() {
        return userService;
    }

    public FriendsService getFriendsService() {
        return friendsService;
    }

    public ChallengeService getChallengeService() {
        return challengeService;
    }

    public KvWService getKvWService() {
        return kvWService;
    }

    public QuizService getQuizService() {
        return quizService;
    }

    public PhotoService getPhotoService() {
        return photoService;
    }

    public NewsService getNewsService() {
        return newsService;
    }

    public VideoService getVideoService() {
        return videoService;
    }

    /**
     * The questions that ship with the app (res/raw/mock_data), for use before the first sync.
     */
    public QuizService getQuizMockService(Context context) {
        return new QuizMockService(context);
    }
}
