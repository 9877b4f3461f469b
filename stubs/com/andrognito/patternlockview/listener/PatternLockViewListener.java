// Stand-in for PatternLockView's listener (com.andrognito.patternlockview:patternlockview): told of each pattern
// drawn, when the finger lifts.
package com.andrognito.patternlockview.listener;

import com.andrognito.patternlockview.PatternLockView;

import java.util.List;

public interface PatternLockViewListener {
    /**
     * The library's listener also has onStarted, onProgress and onCleared.
     */
    void onComplete(List<PatternLockView.Dot> pattern);
}
