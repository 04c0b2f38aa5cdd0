/*
 * Declares a device admin receiver that keeps every default DeviceAdminReceiver callback.
 */
package com.vellenix.tv;

import android.app.admin.DeviceAdminReceiver;

public final class SleepAdminReceiver extends DeviceAdminReceiver {
}
