/*
 * Plain data with no checks; both fields stay null until they are set.
 */
package app.result;

/**
 * A popup button: its text, and the action PopupDialog.handleAction runs on a tap.
 */
public class PopupButton {
    public String text;
    public String action;
}
