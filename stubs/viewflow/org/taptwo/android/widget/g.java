/*
 * Stand-in written for this app: the view-switch listener of the open-source android-viewflow widget
 * (its ViewSwitchListener, seen here under its obfuscated name), which no registry serves.
 * a(view, position) is called when the user flings ViewFlow to another item.
 */
package org.taptwo.android.widget;

import android.view.View;

public interface g {
	void a(View view, int position);
}
