/*
 * Builds one immutable ICU index at construction from the user's locales plus English.
 * getBucketIndex places a name in a section, and getBucketLabel turns the section number back into
 * its letter.
 */
package com.android.launcher3.compat;

import android.content.Context;
import android.icu.text.AlphabeticIndex;
import android.os.LocaleList;

import java.util.Locale;

/**
 * The letter sections of the user's languages that app names fall into, by ICU's alphabetic index. A name that starts
 * with no letter of them (a digit, a sign) falls into a section with an empty label.
 */
public class AlphabeticIndexCompat {

    private final AlphabeticIndex.ImmutableIndex mIndex;

    public AlphabeticIndexCompat(Context context) {
        LocaleList locales = context.getResources().getConfiguration().getLocales();
        // The first locale sets the index's order and the other locales only add their letters.
        // English letters are always added last, so Latin names get sections.
        AlphabeticIndex<?> index = new AlphabeticIndex<>(locales.get(0));
        for (int i = 1; i < locales.size(); i++) {
            index.addLabels(locales.get(i));
        }
        mIndex = index.addLabels(Locale.ENGLISH).buildImmutableIndex();
    }

    public int getBucketIndex(String s) {
        return mIndex.getBucketIndex(s);
    }

    /**
     * The section's letter, or "" for the sections before, between and after the letters.
     */
    public String getBucketLabel(int index) {
        AlphabeticIndex.Bucket<?> bucket = mIndex.getBucket(index);
        return bucket.getLabelType() == AlphabeticIndex.Bucket.LabelType.NORMAL ? bucket.getLabel() : "";
    }
}
