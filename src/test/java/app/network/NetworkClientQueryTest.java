package app.network;

import static org.junit.Assert.assertEquals;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.NoSuchElementException;

import org.junit.Test;

/** The query strings that GET requests carry. */
public class NetworkClientQueryTest {

    private static Map<String, String> params(String... keyValues) {
        Map<String, String> map = new LinkedHashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) {
            map.put(keyValues[i], keyValues[i + 1]);
        }
        return map;
    }

    @Test
    public void pairsAreEncodedAndJoinedToTheBase() throws Exception {
        assertEquals("https://h/api/x?b=c+d&e=%C3%A9%26", NetworkClient.buildQueryString("https://h/api/x", params("b", "c d", "e", "é&")));
        // A base that has a query already gets "&", unless it ends with one.
        assertEquals("a?x=1&b=c", NetworkClient.buildQueryString("a?x=1", params("b", "c")));
        assertEquals("a?x=1&b=c", NetworkClient.buildQueryString("a?x=1&", params("b", "c")));
        // A null value is sent empty.
        assertEquals("a?b=&c=", NetworkClient.buildQueryString("a", params("b", null, "c", null)));
    }

    @Test(expected = NoSuchElementException.class)
    public void noPairsIsRefused() throws Exception {
        NetworkClient.buildQueryString("a", params());
    }
}
