/*
 * Supplies GalleryFragment with a fixed string. The setValue call in the constructor requires the
 * model to be created on the main thread.
 */
package com.talvorix.opvpnfree.ui.gallery;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.MutableLiveData;

public class GalleryViewModel extends ViewModel {

    public MutableLiveData<String> mText;

    public GalleryViewModel() {
        mText = new MutableLiveData<>();
        mText.setValue("This is gallery fragment");
    }
}
