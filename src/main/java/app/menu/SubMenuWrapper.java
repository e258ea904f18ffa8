/*
 * Submenu type that is also a MenuWrapper and adds no members.
 */
package app.menu;

import android.view.SubMenu;

public interface SubMenuWrapper extends MenuWrapper, SubMenu {
}
