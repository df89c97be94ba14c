package tw.com.callanex.isf;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads any JSON value into List, Map, String, Double, Boolean or null. Writing produces nothing.
 */
public class ObjectTypeAdapter extends TypeAdapter<Object> {

  @Override
  public Object read(JsonReader reader) {
    JsonToken token = reader.Q();
    // Arrays and objects recurse, so nested structures come back as nested Lists and Maps.
    switch (token) {
      case BEGIN_ARRAY:
        List<Object> list = new ArrayList<>();
        reader.d();
        while (reader.C()) {
          list.add( read(reader) );
        }
        reader.z();
        return list;

      case BEGIN_OBJECT:
        // HashMap drops key order, and for a duplicate key the later value wins.
        Map<String, Object> map = new HashMap<>();
        reader.g();
        while (reader.C()) {
          map.put(reader.K(), read(reader));
        }
        reader.A();
        return map;

      case STRING:
        return reader.O();

      case NUMBER:
        // Every number becomes a Double, so 3 reads back as 3.0.
        double dbl = reader.H();
        if (dbl > Long.MAX_VALUE) {
          return dbl;
        }
        return dbl;

      case BOOLEAN:
        return reader.G();

      case NULL:
        reader.M();
        return null;

      default:
        // Any other token, such as END_DOCUMENT, is rejected.
        throw new IllegalStateException();
    }
  }

  @Override
  public void write(JsonWriter out, Object value) {
    // Not implemented
  }
}
