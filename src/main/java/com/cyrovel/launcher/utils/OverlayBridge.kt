package com.cyrovel.launcher.utils

/**
 * The application's link to the overlay; it holds nothing yet.
 */
class OverlayBridge
