/*
 * Plain result holder: typed payload, message text and numeric code.
 */
package app.result;

public class ApiResponse<T> {
    public T data;
    public String message;
    public int code;
}
