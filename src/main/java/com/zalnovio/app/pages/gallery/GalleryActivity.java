/*
 * Shows a full-screen pager of images. The launching intent carries the images and their texts as
 * parallel string arrays, all indexed by page position. The large-image array sets the page count,
 * a blank large URL falls back to the small one at the same index, and any array shorter than the
 * page count yields an empty string. Changing the page refreshes the title and subject, and the
 * share menu item builds a plain-text send intent for the current page.
 */
package com.zalnovio.app.pages.gallery;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.zalnovio.app.ILocalization;
import com.zalnovio.app.R;
import com.zalnovio.app.Utils;
import com.zalnovio.app.core.Injector;
import com.zalnovio.app.utils.ImageLoader.ImageLoader;

/**
 * Pages through images, each with its title and subject, and shares the shown one.
 */
public class GalleryActivity extends Activity {
    /**
     * EXTRA_START is an int page index; every other extra is a string array.
     */
    public static final String EXTRA_START = "start";
    public static final String EXTRA_LARGE = "large";
    public static final String EXTRA_SMALL = "small";
    public static final String EXTRA_TITLES = "titles";
    public static final String EXTRA_SUBJECTS = "subjects";
    public static final String EXTRA_SHARE_SUBJECTS = "shareSubjects";
    public static final String EXTRA_EMAIL_SUBJECTS = "emailSubjects";
    public static final String EXTRA_EMAIL_TEXTS = "emailTexts";
    private ViewPager mPager;

    /**
     * Reads the intent on every call. An absent array becomes empty, so at() then returns "" for
     * every index.
     */
    private String[] extra(String name) {
        String[] values = getIntent().getStringArrayExtra(name);
        return values != null ? values : new String[0];
    }

    /**
     * Guards only the upper end: index 5 of a 3-entry array gives "".
     */
    private static String at(String[] values, int index) {
        return index < values.length ? values[index] : "";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gallery);
        mPager = findViewById(R.id.gallery_pager);
        final String[] large = extra(EXTRA_LARGE);
        final String[] small = extra(EXTRA_SMALL);
        mPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                // The page count comes from the large array alone, so small entries beyond its
                // length never show.
                return large.length;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView image = new ImageView(GalleryActivity.this);
                String url = Utils.Strings.isBlankString(large[position]) ? at(small, position) : large[position];
                ImageLoader.getInstance().loadImage(image, url, Utils.UI.PHOTO_PLACEHOLDER_ICON_ID);
                container.addView(image);
                // The view itself is the page key, which is why isViewFromObject compares by
                // identity.
                return image;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }
        });
        mPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showTexts(position);
            }
        });
        // The texts for the start page are set here directly instead of waiting for the
        // page-change listener.
        int start = getIntent().getIntExtra(EXTRA_START, 0);
        mPager.setCurrentItem(start);
        showTexts(start);
    }

    private void showTexts(int position) {
        Utils.Strings.setTextToTextView(at(extra(EXTRA_TITLES), position), (TextView) findViewById(R.id.gallery_title));
        Utils.Strings.setTextToTextView(at(extra(EXTRA_SUBJECTS), position), (TextView) findViewById(R.id.gallery_subject));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(Injector.getInstance().inject(ILocalization.class).getTranslatedString("Share", null, null))
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The share subject is the email subject, or the share subject when that is blank; the
        // share subject also titles the chooser. The text joins the email text and the large URL:
        // "Sunset" and "u" give "Sunset\nu", and when both are empty the trim leaves "". Only one
        // item is added to the menu, so any selection shares.
        int position = mPager.getCurrentItem();
        String subject = at(extra(EXTRA_EMAIL_SUBJECTS), position);
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_SUBJECT, Utils.Strings.isBlankString(subject) ? at(extra(EXTRA_SHARE_SUBJECTS), position) : subject)
                .putExtra(Intent.EXTRA_TEXT, (at(extra(EXTRA_EMAIL_TEXTS), position) + "\n" + at(extra(EXTRA_LARGE), position)).trim());
        startActivity(Intent.createChooser(send, at(extra(EXTRA_SHARE_SUBJECTS), position)));
        return true;
    }
}
