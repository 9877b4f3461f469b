/*
 * Each AlphaProperty stores its own value. Setting any of them recomputes the product of all
 * channels and writes it to the view.
 */
package com.android.launcher3.util;

import android.view.View;

/**
 * Gives a view several independent alpha channels; the view shows their product.
 */
public class MultiValueAlpha {

    private final View mView;
    private final AlphaProperty[] mProperties;

    public MultiValueAlpha(View view, int size) {
        mView = view;
        mProperties = new AlphaProperty[size];
        for (int i = 0; i < size; i++) {
            mProperties[i] = new AlphaProperty();
        }
    }

    public AlphaProperty getProperty(int index) {
        // The index must be below the size given to the constructor, or array access throws.
        return mProperties[index];
    }

    public class AlphaProperty {

        /**
         * Starts at 1, so unused channels never dim the view. For example, channels at 0.5 and 0.4
         * give a view alpha of 0.2.
         */
        private float mValue = 1;

        public void setValue(float value) {
            mValue = value;
            float alpha = 1;
            for (AlphaProperty property : mProperties) {
                alpha *= property.mValue;
            }
            mView.setAlpha(alpha);
        }
    }
}
