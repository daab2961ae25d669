package com.talvorix.opvpnfree.ui.slideshow;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.n;

public class SlideshowViewModel extends ViewModel {

    public n<String> mText;

    /**
     * Runs once per ViewModel, so the text is not reset when the fragment is recreated.
     */
    public SlideshowViewModel() {
        mText = new n<>();
        mText.h("This is slideshow fragment");
    }
}
