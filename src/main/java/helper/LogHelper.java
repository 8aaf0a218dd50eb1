package helper;

public final class LogHelper {
    private LogHelper() {
    }

    /** A new builder that starts with the given text. */
    public static StringBuilder startBuilder(String text) {
        return new StringBuilder(text);
    }
}
