/*
 * Gives SlideshowFragment a fixed string. The setValue call in the constructor must run on the
 * main thread.
 */
package com.talvorix.opvpnfree.ui.slideshow;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.MutableLiveData;

public class SlideshowViewModel extends ViewModel {

    public MutableLiveData<String> mText;

    public SlideshowViewModel() {
        mText = new MutableLiveData<>();
        mText.setValue("This is slideshow fragment");
    }
}
