/*
 * Checks that ObjectTypeAdapter, registered with Gson for Map<String, Object>, turns a nested JSON
 * reply into plain maps, lists, strings, booleans, numbers and nulls.
 */
package tw.com.callanex.isf;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import org.junit.Test;

import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** The reader the next-train screens parse the service's answer with. */
public class ObjectTypeAdapterTest {
    @Test
    public void readsNestedMapsListsNumbersBooleansAndNulls() {
        // Registering under this exact TypeToken type makes Gson use the adapter for the fromJson
        // call below, which asks for the same type.
        Gson gson = new GsonBuilder().registerTypeAdapter(new TypeToken<Map<String, Object>>() {}.getType(),
                new ObjectTypeAdapter()).create();
        Map<String, Object> read = gson.fromJson("{\"status\":true,\"data\":{\"details\":[{\"countdown\":\"02:30\",\"n\":3},{\"n\":2.5}],\"none\":null}}",
                new TypeToken<Map<String, Object>>() {}.getType());
        assertEquals(true, read.get("status"));
        Map<?, ?> data = (Map<?, ?>) read.get("data");
        List<?> details = (List<?>) data.get("details");
        assertEquals("02:30", ((Map<?, ?>) details.get(0)).get("countdown"));
        // Numbers are read through Number, so the check holds whether 3 comes back as a Long, an
        // Integer or a Double; 2.5 is exact in binary, hence the zero tolerance.
        assertEquals(3L, ((Number) ((Map<?, ?>) details.get(0)).get("n")).longValue());
        assertEquals(2.5, ((Number) ((Map<?, ?>) details.get(1)).get("n")).doubleValue(), 0);
        assertNull(data.get("none"));
    }
}
