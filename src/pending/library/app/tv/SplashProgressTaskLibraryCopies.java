package app.tv;

import common.MenuHoverCallback;
import popupmenu.CascadingPopup;
import popupmenu.MenuModel;
import popupmenu.PopupEntry;
import popupmenu.PopupMenuItem;

/**
 * Library code that R8 merged into SplashProgressTask as its mode 1: appcompat CascadingMenuPopup's
 * hover runnable, which closes an open popup entry and opens a menu item's submenu, with the
 * constructor that sets that mode. Nothing builds it, and the members it touches are internal to
 * appcompat, so it waits here, out of the build.
 */
final class SplashProgressTaskLibraryCopies implements Runnable {
    public final int mode;
    public final Object textView;
    public final Object activity;
    public final Object prefs;
    public final Object progress;

    @Override
    public final void run() {
        switch (mode) {
            default:
                // Mode 1: closeImmediately is set only around this one close call and cleared
                // right after.
                PopupEntry nextEntry = (PopupEntry) this.activity;
                if (nextEntry != null) {
                    MenuHoverCallback presenterSelector = (MenuHoverCallback) this.textView;
                    ((CascadingPopup) presenterSelector.popup).closeImmediately = true;
                    nextEntry.menu.close(false);
                    ((CascadingPopup) presenterSelector.popup).closeImmediately = false;
                }
                // Flag 4 is passed only for enabled items that have a submenu.
                PopupMenuItem menuItem = (PopupMenuItem) this.prefs;
                if (menuItem.isEnabled() && menuItem.hasSubMenu()) {
                    ((MenuModel) this.progress).performItemAction(menuItem, null, 4);
                }
                break;
        }
    }

    /**
     * Popup menu constructor, which always sets mode 1.
     */
    SplashProgressTaskLibraryCopies(MenuHoverCallback presenterSelector, PopupEntry nextEntry, PopupMenuItem menuItem, MenuModel menuPresenter) {
        this.mode = 1;
        this.textView = presenterSelector;
        this.activity = nextEntry;
        this.prefs = menuItem;
        this.progress = menuPresenter;
    }
}
