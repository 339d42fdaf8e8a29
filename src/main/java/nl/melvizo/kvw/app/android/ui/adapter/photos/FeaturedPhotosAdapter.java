/*
 * Pager adapter for featured photos, marked as an injectable bean, that keeps its own list of
 * photos. Each page is a FeaturedPhotoView built through FeaturedPhotoView_.build, bound to the
 * photo at that position and added to the container. The view is also the page key that
 * destroyItem removes.
 */
package nl.melvizo.kvw.app.android.ui.adapter.photos;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import nl.melvizo.kvw.app.android.ui.fragment.photo.FeaturedPhotoView;
import nl.melvizo.kvw.app.android.ui.fragment.photo.FeaturedPhotoView_;
import nl.melvizo.kvw.app.database.model.photo.FeaturedPhoto;

import org.androidannotations.annotations.EBean;

/**
 * Pages of featured photos on the photo wall, one FeaturedPhotoView per photo.
 */
@EBean
public class FeaturedPhotosAdapter extends PagerAdapter {

    /**
     * Index matches the pager position used in instantiateItem.
     */
    private final List<FeaturedPhoto> items = new ArrayList<>();

    public void clear() {

        items.clear();
        notifyDataSetChanged();
    }

    /**
     * Adds the photos at the end; null adds nothing.
     */
    public void addAll(List<FeaturedPhoto> photos) {

        if (photos != null) {

            items.addAll(photos);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {

        return items.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        // build already inflates the layout and binds the child views, so bind can fill them in
        // immediately.
        FeaturedPhotoView view = FeaturedPhotoView_.build(container.getContext());
        view.bind(items.get(position));
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {

        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {

        return view == object;
    }

    /**
     * Pages are rebuilt after every change.
     */
    @Override
    public int getItemPosition(Object object) {

        // Returning POSITION_NONE for every page makes notifyDataSetChanged in clear and addAll
        // drop all pages, which are then created again from the current list.
        return POSITION_NONE;
    }
}
