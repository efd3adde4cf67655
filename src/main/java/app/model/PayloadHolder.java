/*
 * Mutable holder for one string payload, read and written through its public field.
 */
package app.model;

public class PayloadHolder {
    public String payload;
}
