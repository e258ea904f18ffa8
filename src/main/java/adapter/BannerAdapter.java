/*
 * Feeds a ViewPager one full-size ImageView per banner URL. setBanners replaces the list
 * wholesale, and notifyDataSetChanged makes the pager ask getCount and instantiateItem again. Each
 * page object is the ImageView itself, so isViewFromObject is an identity check and destroyItem
 * removes that same view.
 */
package adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.lanbefen.wd.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The VIP page's banner images, one page each.
 */
public class BannerAdapter extends PagerAdapter {
    private final List<String> banners = new ArrayList<>();

    public void setBanners(List<String> list) {
        banners.clear();
        banners.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return banners.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView image = new ImageView(container.getContext());
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // A failed load shows the fallback drawable rather than an empty page.
        Glide.with(container).load(banners.get(position)).error(R.drawable.icon_vip_banner).into(image);
        container.addView(image, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return image;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
