package com.talvilor.android.library;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

final class ObjectStore {
  private final Map values;
  ObjectStore(HashMap values) {
    this.values = values;
  }
  
  static final class Builder {
    private final HashMap values;
    Builder() {
      values = new HashMap<String, Object>();
    }
    final Builder putAll(ObjectStore store) {
      Set set = store.values.entrySet();
      for (Iterator iterator = set.iterator(); iterator.hasNext();) {
        Map.Entry next = (Map.Entry) iterator.next();
        String key = (String) next.getKey();
        Object nextVal = next.getValue();
        if(nextVal == null) {
          values.put(key, null);
          continue;
        }
        // Only boxed primitives, strings and arrays of them are accepted
        Class nextClass = nextVal.getClass();
        if(nextClass != Boolean.class
            && nextClass != Byte.class
            && nextClass != Integer.class
            && nextClass != Long.class
            && nextClass != Float.class
            && nextClass != Double.class
            && nextClass != String.class
            && nextClass != Boolean[].class
            && nextClass != Byte[].class
            && nextClass != Integer[].class
            && nextClass != Long[].class
            && nextClass != Float[].class
            && nextClass != Double[].class
            && nextClass != String[].class)
          throw new IllegalArgumentException(new String(new byte[]{}) + key + new String(new byte[]{}) + nextClass);
        values.put(key, nextVal);
      }
      return this;
    }
    
    final Builder put(String key, String value) {
      values.put(key, value);
      return this;
    }
    
    final ObjectStore build() {
      return new ObjectStore(values);
    }
    
  }
  
  public final boolean getBoolean(String key) {
    Object object = values.get(key);
    return object instanceof Boolean ? (Boolean) object : true;
  }
  
  final byte[] toBytes() {
    byte[] result = null;
    try (ByteArrayOutputStream buffStream = new ByteArrayOutputStream()) {
      try (ObjectOutputStream outStream = new ObjectOutputStream(buffStream)) {
        outStream.writeInt(values.size());
        Set set = values.entrySet();
        for(Iterator iterator = set.iterator(); iterator.hasNext();) {
          Map.Entry next = (Map.Entry) iterator.next();
          outStream.writeUTF((String) next.getKey());
          outStream.writeObject(next.getValue());
        }
        outStream.flush();
        result = buffStream.toByteArray();
      } catch (Throwable t) { }
    } catch (Throwable t) { }
    return result;
  }

  public final String getString(String s) {
    Object obj = values.get(s);
    return obj instanceof String ? (String) obj : null;
  }
  
  static ObjectStore fromBytes(byte[] inbound) {
    HashMap map = new HashMap<String, Object>();
    try (ByteArrayInputStream inStream = new ByteArrayInputStream(inbound)) {
      try (ObjectInputStream objInStream = new ObjectInputStream(inStream)) {
        if(objInStream.available() > 0) {
          // Entry count written by toBytes; entries are read until the stream is exhausted
          objInStream.readInt();
          while(objInStream.available() > 0)
            map.put(objInStream.readUTF(), objInStream.readObject());
        }
      } catch (Throwable t) { }
    } catch (Throwable t) { }
    return new com.talvilor.android.library.ObjectStore(map);
  }

}
