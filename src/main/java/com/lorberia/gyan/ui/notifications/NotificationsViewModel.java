/*
 * An empty ViewModel that holds no state and declares no members.
 */
package com.lorberia.gyan.ui.notifications;

import androidx.lifecycle.ViewModel;

public class NotificationsViewModel extends ViewModel {
}
