/*
 * DialogFragment whose view is one layout with a text view filled with the about text from the
 * injected app data, then coloured by LayoutApplier. Because the view is built in onCreateView,
 * the same fragment can be shown as a dialog or added like an ordinary fragment.
 */
package com.zalnovio.app.pages.aboutus;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.zalnovio.app.R;
import com.zalnovio.app.core.Injector;
import com.zalnovio.app.data.IAppData;
import com.zalnovio.app.layout.LayoutApplier;

/**
 * Shows the app's general info, as a dialog or in place of the content.
 */
public class AboutUsInfoFragment extends DialogFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.about_us_info, container, false);
        ((TextView) root.findViewById(R.id.about_us_text)).setText(Injector.getInstance().inject(IAppData.class).getAboutText());
        // Runs after the text is set and over the whole inflated tree, so every tagged view in the
        // layout is coloured.
        LayoutApplier.getInstance().applyColors(root);
        return root;
    }
}
