/*
 * Plain data; both fields stay null until they are set.
 */
package zenvario.base.model;

/**
 * A link shown under a popup: its text and the address opened in the browser.
 */
public class LinkInfo {
    public String text;
    public String url;
}
