package com.talvorix.opvpnfree.ui.gallery;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.n;

public class GalleryViewModel extends ViewModel {

    public n<String> mText;

    /**
     * Runs once per ViewModel, so the text is not reset when the fragment is recreated.
     */
    public GalleryViewModel() {
        mText = new n<>();
        mText.h("This is gallery fragment");
    }
}
