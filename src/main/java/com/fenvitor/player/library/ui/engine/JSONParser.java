/*
 * Converts parsed JSON, given either as nested Java maps and lists or as org.json objects, into a
 * tree of UIObject nodes that hold one UIAttribute per key. Each overload walks the keys and
 * recurses into nested objects. Arrays become typed lists, and the list type comes from the first
 * element. Null values, empty arrays and arrays of any other element type add no attribute. Only
 * the map overload expands repeater entries, which copies a repeater's content several times into
 * the list.
 */
package com.fenvitor.player.library.ui.engine;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSONParser {

  public static UIObject parseJSON(Map<String, Object> json) {
    UIObject result = new UIObject();
    List list;
    for (String key : json.keySet()) {
      Object value = json.get(key);
      if (value != null) {
        if (value instanceof Map) {
          value = parseJSON((Map<String, Object>) value);
        } else if (value instanceof List) {
          List array = (List) value;
          // The first element decides the list type. An empty array or a null first element drops
          // the key.
          if (array.size() > 0 && array.get(0) != null) {
            if (array.get(0) instanceof String) {
              list = new ArrayList<String>();
              for (int i = 0; i < array.size(); i++) {
                String v = (String) array.get(i);
                // Null entries after the first are left out, so the list can be shorter than the
                // array.
                if (v != null) {
                  list.add(v);
                }
              }
            } else if (array.get(0) instanceof Integer) {
              list = new ArrayList<Integer>();
              for (int i = 0; i < array.size(); i++) {
                Integer v = (Integer) array.get(i);
                if (v != null) {
                  list.add(v);
                }
              }
            } else if (array.get(0) instanceof Map) {
              list = new ArrayList<UIObject>();
              for (int i = 0; i < array.size(); i++) {
                Map<String, Object> map = (Map<String, Object>) array.get(i);
                // A repeater entry is not added itself. Its content attribute is added count times
                // as the same UIObject instance, so a change to one copy shows in all of them.
                // Example: count "3" adds the content three times, and a missing count adds it
                // once. A count of 0 or a missing content adds nothing.
                if (map.get("typename") != null && map.get("typename").equals("repeater")) {
                  UIObject repeaterObj = parseJSON((Map<String, Object>) array.get(i));
                  UIAttribute content = repeaterObj.getParamAttribute("content");
                  UIAttribute repeaterCount = repeaterObj.getParamAttribute("count");
                  int count=1;
                  if(repeaterCount!=null){
                    count=repeaterCount.getIntValue(1);
                  }
                  if(content!=null && count>0 && content.getValue()!=null) {
                    // The cast expects content to have been a JSON object, which the recursive
                    // parse has already turned into a UIObject.
                    UIObject obj=(UIObject)content.getValue();

                    for (int counter = 0; counter < count; counter++) {
                      list.add(obj);
                    }
                  }
                } else {
                  UIObject v = parseJSON((Map<String, Object>) array.get(i));
                  if (v != null) {
                    list.add(v);
                  }
                }
              }
            } else {
              list = null;
            }

            // A list left empty is dropped like an empty array. This happens, for example, when
            // every entry is null or every repeater has count 0.
            if (list != null && list.size() > 0) {
              value = list;
            } else {
              value = null;
            }
          } else {
            value = null;
          }
        }
      }
      if (value != null) {
        result.addAttribute(new UIAttribute(key, value));
      }
    }
    return result;
  }

  public static UIObject parseJSON(JSONObject json) {
    UIObject result = new UIObject();
    List list;
    // Same conversion for org.json objects, but repeater entries are kept as ordinary child
    // objects.
    for (Iterator<String> it = json.keys(); it.hasNext(); ) {
      String key = it.next();
      Object value = null;
      try {
        // A failed lookup leaves value null, so the key is skipped.
        value = json.get(key);
      } catch (JSONException e) {
      }
      if (value != null) {
        if (value instanceof JSONObject) {
          value = parseJSON((JSONObject) value);
        } else if (value instanceof JSONArray) {
          JSONArray array = (JSONArray) value;
          if (array.length() > 0 && array.opt(0) != null) {
            if (array.opt(0) instanceof String) {
              list = new ArrayList<String>();
              for (int i = 0; i < array.length(); i++) {
                String v = array.optString(i);
                if (v != null) {
                  list.add(v);
                }
              }
            } else if (array.opt(0) instanceof Integer || array.opt(0) instanceof Long) {
              // A first element stored as a Long also selects the integer list, and optInt then
              // narrows each entry to int.
              list = new ArrayList<Integer>();
              for (int i = 0; i < array.length(); i++) {
                int v = array.optInt(i, Integer.MAX_VALUE); // Integer.MAX_VALUE marks an entry that is not a number
                if (v != Integer.MAX_VALUE) {
                  list.add(v);
                }
              }
            } else if (array.opt(0) instanceof JSONObject) {
              list = new ArrayList<UIObject>();
              for (int i = 0; i < array.length(); i++) {
                JSONObject jo = null;
                try {
                  // getJSONObject throws for an entry that is not an object. That entry is logged
                  // and skipped, and the rest of the array is still converted.
                  jo = array.getJSONObject(i);
                  UIObject v = parseJSON(jo);
                  if (v != null) {
                    list.add(v);
                  }
                } catch (JSONException e) {
                  e.printStackTrace();
                }
              }
            } else {
              list = null;
            }

            if (list != null && list.size() > 0) {
              value = list;
            } else {
              value = null;
            }
          } else {
            value = null;
          }
        }
      }
      if (value != null) {
        result.addAttribute(new UIAttribute(key, value));
      }
    }
    return result;
  }
}
