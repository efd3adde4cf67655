/*
 * String-building helpers in which every part goes through StringBuilder.append(Object), so null
 * parts appear as "null". builder, append and concat all share the same loop.
 */
package util.text;

import java.util.HashMap;

/**
 * 字符串拼接工具
 */
public class StringHelper {

    /**
     * A builder that already holds the given parts, so callers can go on appending.
     */
    public static StringBuilder builder(Object... parts) {
        StringBuilder sb = new StringBuilder();
        append(sb, parts);
        return sb;
    }

    /**
     * Appends every part to the builder and returns the whole text.
     */
    public static String append(StringBuilder sb, Object... parts) {
        for (Object part : parts) {
            sb.append(part);
        }
        // Returns the builder's whole text, including anything it held before the call.
        return sb.toString();
    }

    public static String concat(Object... parts) {
        return append(new StringBuilder(), parts);
    }

    /**
     * A mutable map holding one entry; callers add the rest of the request parameters.
     */
    public static HashMap<String, Object> mapOf(String key, Object value) {
        HashMap<String, Object> map = new HashMap<>();
        map.put(key, value);
        return map;
    }
}
