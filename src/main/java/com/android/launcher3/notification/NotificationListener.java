package com.android.launcher3.notification;

import android.service.notification.NotificationListenerService;

/**
 * The launcher's notification listener, whose access the notification dots setting asks for. The launcher draws
 * no dots yet: it takes no action on the notifications it hears of.
 */
public class NotificationListener extends NotificationListenerService {
}
