/*
 * Replaces AccessibilityNodeInfo's text search for tests that list this shadow in their config,
 * searching depth first in pre-order: the node itself, then each child's subtree in index order. A
 * node whose text is null never matches. For example, a root without text whose child reads "Force
 * stop", searched for "force", gives just that child.
 */
package com.cyrovel.launcher.memory_clear

import android.view.accessibility.AccessibilityNodeInfo
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.shadows.ShadowAccessibilityNodeInfo

/**
 * The Settings app's node search, which Robolectric leaves to a system connection: the node and its descendants
 * whose text holds the searched text, ignoring case.
 */
@Implements(AccessibilityNodeInfo::class)
class SettingsNodeShadow : ShadowAccessibilityNodeInfo() {
    @RealObject
    private lateinit var node: AccessibilityNodeInfo

    @Implementation
    protected fun findAccessibilityNodeInfosByText(text: String): List<AccessibilityNodeInfo> = search(node, text)

    private fun search(node: AccessibilityNodeInfo, text: String): List<AccessibilityNodeInfo> =
        listOfNotNull(node.takeIf { it.text?.contains(text, ignoreCase = true) == true }) +
            (0 until node.childCount).flatMap { search(node.getChild(it), text) }
}
