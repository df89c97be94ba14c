/*
 * Gson adapter that reads any JSON value into plain Java objects. Arrays become ArrayList, objects
 * become HashMap with string keys, strings become String, numbers become Double, booleans become
 * Boolean and null becomes null. Nested values are read by recursive calls on the same reader, so
 * a whole tree comes back from one call.
 */
package tw.com.callanex.isf;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ObjectTypeAdapter extends TypeAdapter<Object> {

  @Override
  public Object read(JsonReader reader) throws IOException {
    // peek picks the branch without consuming anything, so each case consumes exactly one complete
    // value.
    JsonToken token = reader.peek();
    switch (token) {
      case BEGIN_ARRAY:
        List<Object> list = new ArrayList<>();
        reader.beginArray();
        while (reader.hasNext()) {
          list.add( read(reader) );
        }
        reader.endArray();
        return list;

      case BEGIN_OBJECT:
        Map<String, Object> map = new HashMap<>();
        reader.beginObject();
        while (reader.hasNext()) {
          // If a key repeats, the value read last wins.
          map.put(reader.nextName(), read(reader));
        }
        reader.endObject();
        return map;

      case STRING:
        return reader.nextString();

      case NUMBER:
        double dbl = reader.nextDouble();
        if (dbl > Long.MAX_VALUE) {
          return dbl;
        }
        return dbl;

      case BOOLEAN:
        return reader.nextBoolean();

      case NULL:
        reader.nextNull();
        return null;

      default:
        // Reached for tokens such as END_DOCUMENT that cannot start a value.
        throw new IllegalStateException();
    }
  }

  @Override
  public void write(JsonWriter out, Object value) {
    // Not implemented
  }
}
