/*
 * Shows one TextView whose text follows the LiveData held by GalleryViewModel.
 */
package com.talvorix.opvpnfree.ui.gallery;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.talvorix.opvpnfree.R;

public class GalleryFragment extends Fragment {

    public GalleryViewModel galleryViewModel;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        // ViewModelProvider(this) scopes the model to this fragment, so the same instance comes
        // back after a configuration change.
        galleryViewModel =
                new ViewModelProvider(this).get(GalleryViewModel.class);
        View root = inflater.inflate(R.layout.fragment_gallery, container, false);
        final TextView textGallery = root.findViewById(R.id.text_gallery);
        // Observing with the view lifecycle owner removes the observer when the view is destroyed.
        // Once started, LiveData delivers its current value, which sets the initial text.
        galleryViewModel.mText.observe(getViewLifecycleOwner(), new Observer<String>() {
            @Override
            public void onChanged(String s) {
                textGallery.setText(s);
            }
        });
        return root;
    }
}
