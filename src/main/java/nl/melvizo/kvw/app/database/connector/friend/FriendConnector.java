/*
 * Keeps the user's friends as local Friend rows and exposes them in several ways. It offers
 * loaders for all friends sorted by nickname and for a subset matched by nickname. It can insert a
 * friend from a network User in the background, and it returns the set of friend user ids. Query
 * builders log any SQLException and return null, which the loaders receive as their query.
 */
package nl.melvizo.kvw.app.database.connector.friend;

import android.content.Context;

import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import nl.selvador.android.libraries.database.BaseDao;
import nl.melvizo.kvw.app.database.AppDatabase;
import nl.melvizo.kvw.app.database.connector.BaseConnector;
import nl.melvizo.kvw.app.database.loader.base.OrmLitePreparedQueryLoader;
import nl.melvizo.kvw.app.database.model.user.Friend;
import nl.melvizo.kvw.app.network.model.user.User;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.OrmLiteDao;
import org.androidannotations.annotations.RootContext;

import timber.log.Timber;

/**
 * Singleton scope, so one DAO and one context are shared by every caller.
 */
@EBean(scope = EBean.Scope.Singleton)
public class FriendConnector extends BaseConnector<Friend, Long> {
    private final static String TAG = FriendConnector.class.getSimpleName();

    @OrmLiteDao(helper = AppDatabase.class)
    BaseDao<Friend, Long> dao;

    @RootContext
    Context context;

    @Override
    public BaseDao<Friend, Long> getDao() {
        return dao;
    }

    /**
     * Sorts by the nickname column, named here as a literal string, in ascending order, e.g.
     * "Anna" before "Bram".
     */
    private PreparedQuery<Friend> getAllQuery() {
        QueryBuilder<Friend, Long> friendQb = dao.queryBuilder();
        PreparedQuery<Friend> query = null;
        try {
            friendQb.orderBy("nickname", true);
            query = friendQb.prepare();
        } catch (SQLException e) {
            Timber.e(e, TAG);
        }
        return query;
    }

    public OrmLitePreparedQueryLoader<Friend, Long> getFriendsLoader() {
        return new OrmLitePreparedQueryLoader<>(context, dao, getAllQuery());

    }

    @Background
    public void addFriend(User user) {
        Friend friend = new Friend();
        friend.setUserId(user.getUserId());
        friend.setImage(user.getImage());
        friend.setMotto(user.getMotto());
        friend.setNickname(user.getNickname());
        try {
            dao.create(friend);
        } catch (SQLException e) {
            Timber.e(e, TAG);
        }
    }

    /**
     * The identifiers are compared with the nickname column through SQL IN, so only friends whose
     * nickname appears in the list match.
     */
    public PreparedQuery<Friend> getAllWithIdentifier(List<String> friendIdentifiers) {
        QueryBuilder<Friend, Long> friendQb = dao.queryBuilder();
        PreparedQuery<Friend> query = null;
        try {
            friendQb.where().in("nickname", friendIdentifiers);
            query = friendQb.prepare();
        } catch (SQLException e) {
            Timber.e(e, TAG);
        }
        return query;
    }

    public OrmLitePreparedQueryLoader<Friend, Long> getFriendsLoaderWithIdentifiers(List<String> friendIdentifiers) {
        return new OrmLitePreparedQueryLoader<>(context, dao, getAllWithIdentifier(friendIdentifiers));
    }

    /**
     * Collects the user id of every stored friend. The HashSet collapses duplicate ids, and the
     * result is an empty set, never null, when there are no rows or the query fails.
     */
    public Set<Long> getFriendsIds() {
        final Set<Long> result = new HashSet<>();
        try {
            final List<Friend> friends = dao.queryForAll();
            if (friends != null && !friends.isEmpty()) {
                for (final Friend friend : friends) {
                    result.add(friend.getUserId());
                }
            }
        } catch (SQLException e) {
            Timber.e(e, TAG);
        }
        return result;
    }
}
