package common;

/**
 * Helpers shared by the request code.
 */
public final class RequestUtils {
    private RequestUtils() {
    }

    /**
     * Turns an endpoint method code (ApiEndpoint.methodType) into the HTTP method: 1 is GET, 2 is
     * POST.
     */
    public static String contentTypeOf(int methodCode) {
        switch (methodCode) {
            case 1:
                return "GET";
            case 2:
                return "POST";
            default:
                throw new IllegalArgumentException("Unknown request method code " + methodCode);
        }
    }
}
