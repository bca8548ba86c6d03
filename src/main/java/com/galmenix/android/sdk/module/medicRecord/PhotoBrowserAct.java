/*
 * Opens a full-screen photo pager. start flattens the items to their titles and puts them in the
 * intent with the start position. initView rebuilds RecordItems from those titles, wraps them in a
 * PhotoList, and hands its photos to a PhotoPagerAdapter.
 */
package com.galmenix.android.sdk.module.medicRecord;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.galmenix.android.sdk.HHResources;
import com.galmenix.android.sdk.uikit.HHActivity;

import java.util.ArrayList;

/**
 * Full-screen pager over the given photos, opened on the one at the given position.
 */
public class PhotoBrowserAct extends HHActivity {

    public static void start(Context context, ArrayList<RecordItem> items, int position) {
        // RecordItem is not Serializable, so only the titles (the image URLs) travel in the intent.
        ArrayList<String> titles = new ArrayList<>();
        for (RecordItem item : items) {
            titles.add(item.getTitle());
        }
        Intent intent = new Intent(context, PhotoBrowserAct.class);
        intent.putStringArrayListExtra("photos", titles);
        intent.putExtra("position", position);
        // No new-task flag is added, so the context is expected to be an Activity.
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return HHResources.LayoutRes2.hh_photo_browser_layout;
    }

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        ArrayList<RecordItem> items = new ArrayList<>();
        for (String title : getIntent().getStringArrayListExtra("photos")) {
            // Each item is rebuilt from its title alone, so any other state the items had in start
            // is not carried over.
            items.add(new RecordItem(title));
        }
        PhotoList photoList = new PhotoList(items);

        ViewPager pager = findViewById(HHResources.IdRes2.pager);
        PhotoPagerAdapter adapter = new PhotoPagerAdapter(pager);
        pager.setAdapter(adapter);
        adapter.setPhotos(photoList.photos);
        adapter.setLoaded(true);
        // The position is applied without animation, after the adapter has its photos. When the
        // extra is missing, the first page (0) is shown.
        pager.setCurrentItem(getIntent().getIntExtra("position", 0), false);
    }
}
