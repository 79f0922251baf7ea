package sdk.core.util;

public class StringUtil
{
    public static boolean isEmpty(String s)
    {
        return s == null || s.isEmpty();
    }

    public static boolean isBlank(String s)
    {
        return s == null || s.trim().isEmpty();
    }

    /**
     * Empty, or the placeholder "test" that a setting keeps until it is filled in.
     */
    public static boolean isInvalid(String s)
    {
        return isBlank(s) || "test".equals(s.trim());
    }

    /**
     * A config key as it is handed on: trimmed, never null.
     */
    public static String format(String s)
    {
        return s == null ? "" : s.trim();
    }
}
