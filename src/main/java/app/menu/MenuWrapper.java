/*
 * Menu type with no members of its own.
 */
package app.menu;

import android.view.Menu;

public interface MenuWrapper extends Menu {
}
