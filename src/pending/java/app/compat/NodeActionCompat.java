/*
 * Builds a set of accessibility actions when the class loads. Each one is wrapped as a
 * NodeActionCompat that holds a platform AccessibilityAction and its id. When the SDK is new
 * enough, the platform's predefined action constant is used. Otherwise, and for the plain bit ids,
 * a new AccessibilityAction is built from the id with no label. Six scroll actions are kept in
 * public static fields. getId, equals and hashCode work through the wrapped action, and toString
 * works through actionId, falling back to the action's label.
 */
package app.compat;

import android.os.Build;
import android.view.accessibility.AccessibilityNodeInfo.AccessibilityAction;

public final class NodeActionCompat {
    public static final NodeActionCompat SCROLL_BACKWARD;
    public static final NodeActionCompat SCROLL_DOWN;
    public static final NodeActionCompat SCROLL_FORWARD;
    public static final NodeActionCompat SCROLL_LEFT;
    public static final NodeActionCompat SCROLL_RIGHT;
    public static final NodeActionCompat SCROLL_UP;
    /**
     * Holds either the object passed in or an AccessibilityAction built from actionId. getId and
     * toString cast it to AccessibilityAction.
     */
    public final Object action;
    public final int actionId;

    static {
        // The SDK level is read once. Each gated entry below passes the platform constant only
        // when sdk reaches its level, and passes null otherwise so that the constructor builds the
        // action itself. For example, on SDK 28 the page-up entry needs 29, so it gets new
        // AccessibilityAction(accessibilityActionPageUp, null).
        int sdk = Build.VERSION.SDK_INT;
        // The first twenty-two ids are powers of two from 1 to 2097152 (1 << 21), and none of them
        // is gated by SDK level.
        new NodeActionCompat(null, 1, (Class) null);
        new NodeActionCompat(null, 2, (Class) null);
        new NodeActionCompat(null, 4, (Class) null);
        new NodeActionCompat(null, 8, (Class) null);
        new NodeActionCompat(null, 16, (Class) null);
        new NodeActionCompat(null, 32, (Class) null);
        new NodeActionCompat(null, 64, (Class) null);
        new NodeActionCompat(null, 128, (Class) null);
        new NodeActionCompat(null, 256, MovementGranularityActionType.class);
        new NodeActionCompat(null, 512, MovementGranularityActionType.class);
        new NodeActionCompat(null, 1024, HtmlElementActionType.class);
        new NodeActionCompat(null, 2048, HtmlElementActionType.class);
        // SCROLL_FORWARD and SCROLL_BACKWARD hold self-built actions on every SDK, because their
        // obj argument is always null.
        SCROLL_FORWARD = new NodeActionCompat(null, 4096, (Class) null);
        SCROLL_BACKWARD = new NodeActionCompat(null, 8192, (Class) null);
        new NodeActionCompat(null, 16384, (Class) null);
        new NodeActionCompat(null, 32768, (Class) null);
        new NodeActionCompat(null, 65536, (Class) null);
        new NodeActionCompat(null, 131072, SetSelectionActionType.class);
        new NodeActionCompat(null, 262144, (Class) null);
        new NodeActionCompat(null, 524288, (Class) null);
        new NodeActionCompat(null, 1048576, (Class) null);
        new NodeActionCompat(null, 2097152, SetTextActionType.class);
        // From here on, ids come from android.R.id resources and not from bit values.
        new NodeActionCompat(sdk >= 23 ? AccessibilityAction.ACTION_SHOW_ON_SCREEN : null, android.R.id.accessibilityActionShowOnScreen, (Class) null);
        new NodeActionCompat(sdk >= 23 ? AccessibilityAction.ACTION_SCROLL_TO_POSITION : null, android.R.id.accessibilityActionScrollToPosition, ScrollToPositionActionType.class);
        SCROLL_UP = new NodeActionCompat(sdk >= 23 ? AccessibilityAction.ACTION_SCROLL_UP : null, android.R.id.accessibilityActionScrollUp, (Class) null);
        SCROLL_LEFT = new NodeActionCompat(sdk >= 23 ? AccessibilityAction.ACTION_SCROLL_LEFT : null, android.R.id.accessibilityActionScrollLeft, (Class) null);
        SCROLL_DOWN = new NodeActionCompat(sdk >= 23 ? AccessibilityAction.ACTION_SCROLL_DOWN : null, android.R.id.accessibilityActionScrollDown, (Class) null);
        SCROLL_RIGHT = new NodeActionCompat(sdk >= 23 ? AccessibilityAction.ACTION_SCROLL_RIGHT : null, android.R.id.accessibilityActionScrollRight, (Class) null);
        new NodeActionCompat(sdk >= 29 ? AccessibilityAction.ACTION_PAGE_UP : null, android.R.id.accessibilityActionPageUp, (Class) null);
        new NodeActionCompat(sdk >= 29 ? AccessibilityAction.ACTION_PAGE_DOWN : null, android.R.id.accessibilityActionPageDown, (Class) null);
        new NodeActionCompat(sdk >= 29 ? AccessibilityAction.ACTION_PAGE_LEFT : null, android.R.id.accessibilityActionPageLeft, (Class) null);
        new NodeActionCompat(sdk >= 29 ? AccessibilityAction.ACTION_PAGE_RIGHT : null, android.R.id.accessibilityActionPageRight, (Class) null);
        new NodeActionCompat(sdk >= 23 ? AccessibilityAction.ACTION_CONTEXT_CLICK : null, android.R.id.accessibilityActionContextClick, (Class) null);
        new NodeActionCompat(sdk >= 24 ? AccessibilityAction.ACTION_SET_PROGRESS : null, android.R.id.accessibilityActionSetProgress, SetProgressActionType.class);
        new NodeActionCompat(sdk >= 26 ? AccessibilityAction.ACTION_MOVE_WINDOW : null, android.R.id.accessibilityActionMoveWindow, MoveWindowActionType.class);
        new NodeActionCompat(sdk >= 28 ? AccessibilityAction.ACTION_SHOW_TOOLTIP : null, android.R.id.accessibilityActionShowTooltip, (Class) null);
        new NodeActionCompat(sdk >= 28 ? AccessibilityAction.ACTION_HIDE_TOOLTIP : null, android.R.id.accessibilityActionHideTooltip, (Class) null);
        new NodeActionCompat(sdk >= 30 ? AccessibilityAction.ACTION_PRESS_AND_HOLD : null, android.R.id.accessibilityActionPressAndHold, (Class) null);
        new NodeActionCompat(sdk >= 30 ? AccessibilityAction.ACTION_IME_ENTER : null, android.R.id.accessibilityActionImeEnter, (Class) null);
        new NodeActionCompat(sdk >= 32 ? AccessibilityAction.ACTION_DRAG_START : null, android.R.id.accessibilityActionDragStart, (Class) null);
        new NodeActionCompat(sdk >= 32 ? AccessibilityAction.ACTION_DRAG_DROP : null, android.R.id.accessibilityActionDragDrop, (Class) null);
        new NodeActionCompat(sdk >= 32 ? AccessibilityAction.ACTION_DRAG_CANCEL : null, android.R.id.accessibilityActionDragCancel, (Class) null);
        new NodeActionCompat(sdk >= 33 ? AccessibilityAction.ACTION_SHOW_TEXT_SUGGESTIONS : null, android.R.id.accessibilityActionShowTextSuggestions, (Class) null);
        // The conditional keeps ScrollInDirectionHelper.scrollInDirection from being called below
        // SDK 34.
        new NodeActionCompat(sdk >= 34 ? ScrollInDirectionHelper.scrollInDirection() : null, android.R.id.accessibilityActionScrollInDirection, (Class) null);
    }

    /**
     * A null obj gets a new AccessibilityAction built from actionId with a null label, so action
     * is never null after construction.
     */
    public NodeActionCompat(Object obj, int actionId, Class cls) {
        this.actionId = actionId;
        if (obj == null) {
            this.action = new AccessibilityAction(actionId, null);
        } else {
            this.action = obj;
        }
    }

    /**
     * Reads the id from the wrapped action, not from actionId. For self-built actions the two are
     * the same. If action is not an AccessibilityAction, the cast throws ClassCastException.
     */
    public final int getId() {
        return ((AccessibilityAction) this.action).getId();
    }

    /**
     * Equality follows the wrapped action's equals and ignores actionId, which keeps it consistent
     * with hashCode.
     */
    @Override
    public final boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (!(obj instanceof NodeActionCompat)) {
            return false;
        }
        Object otherAction = ((NodeActionCompat) obj).action;
        Object ownAction = this.action;
        if (ownAction == null) {
            if (otherAction != null) {
                return false;
            }
        } else if (!ownAction.equals(otherAction)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        Object obj = this.action;
        return obj != null ? obj.hashCode() : 0;
    }

    /**
     * The name comes from ActionNameResolver for actionId. For example, an unknown id whose action
     * has the label "Play" prints "AccessibilityActionCompat: Play", and with a null label it
     * prints "AccessibilityActionCompat: ACTION_UNKNOWN".
     */
    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("AccessibilityActionCompat: ");
        String str = ActionNameResolver.actionName(this.actionId);
        // actionName must not return null, since equals is called on its result.
        if (str.equals("ACTION_UNKNOWN")) {
            Object obj = this.action;
            if (((AccessibilityAction) obj).getLabel() != null) {
                str = ((AccessibilityAction) obj).getLabel().toString();
            }
        }
        return sb.append(str).toString();
    }
}
