/*
 * Supplies one full-size ImageView per guide item to a ViewPager and reports completion when the
 * last page is tapped. instantiateItem creates or reuses a cached ImageView for the position,
 * loads the item's drawable with Glide and adds the view to the container. destroyItem only
 * detaches that view and keeps it cached for when the page returns. The ImageView itself is the
 * page key that isViewFromObject checks.
 */
package com.uc.platform.sample.base.userguide;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;

import java.util.List;

public final class UserGuideAdapter extends PagerAdapter {
    private Context mContext;
    List<UserGuideItem> guideItems;
    /**
     * An entry is added on the first use of a position and kept after destroyItem, so each
     * position reuses one ImageView.
     */
    private SparseArray<ImageView> views;
    /**
     * Package-private and set by the activity; while it is null, taps on the last page do nothing.
     */
    UserGuideAdapter.Listener listener;

    public UserGuideAdapter(Context mContext2, List<UserGuideItem> guideItems2) {
        this.mContext = mContext2;
        this.guideItems = guideItems2;
        this.views = new SparseArray<>();
    }

    @Override
    public final int getCount() {
        // A null list counts as zero pages.
        if (this.guideItems == null) {
            return 0;
        }
        return this.guideItems.size();
    }

    @Override
    @NonNull
    public final Object instantiateItem(@NonNull ViewGroup viewGroup, final int position2) {
        UserGuideItem userGuideItem = this.guideItems.get(position2);
        if (userGuideItem == null) {
            return null;
        }
        ImageView imageView = this.views.get(position2);
        if (imageView == null) {
            imageView = new ImageView(this.mContext);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    // position2 is captured when the view is first built, and the view is reused
                    // only for that position, so the index stays correct. Example with three
                    // items: size() - 1 is 2, so only the page at position 2 calls onComplete.
                    int i = position2;
                    EventSinkHolder.i("UserGuideAdapter", "onClick: %d/%d", i, UserGuideAdapter.this.guideItems.size());
                    // Only a click on the last page finishes the guide.
                    if (UserGuideAdapter.this.listener != null && i == UserGuideAdapter.this.guideItems.size() - 1) {
                        EventSinkHolder.i("UserGuideAdapter", "onUserGuideComplete");
                        UserGuideAdapter.this.listener.onComplete();
                    }
                }
            });
            this.views.put(position2, imageView);
        }
        // The image is loaded again on every instantiation, including for a cached view.
        Glide.with(this.mContext).load(userGuideItem.drawableRes).into(imageView);
        viewGroup.addView(imageView, new ViewGroup.LayoutParams(-1, -1));
        return imageView;
    }

    @Override
    public final void destroyItem(@NonNull ViewGroup viewGroup, int i, @NonNull Object obj) {
        ImageView imageView = this.views.get(i);
        if (imageView != null) {
            viewGroup.removeView(imageView);
        }
    }

    @Override
    public final boolean isViewFromObject(@NonNull View view, @NonNull Object obj) {
        // Matches because instantiateItem returns the same ImageView it added as the page key.
        return view == obj;
    }

    public interface Listener {
        void onComplete();
    }
}
