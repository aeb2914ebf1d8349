/*
 * Keeps a two-way mapping between keys and values in two hash maps, so lookups work in both
 * directions. put keeps both sides in step by dropping the replaced value's reverse entry, while
 * putValue2Key writes only the reverse side.
 */
package base.stock.data;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class OneOneMap<K, V> {

    private Map<K, V> keyToVal = new HashMap<K, V>();
    private Map<V, K> valToKey = new HashMap<V, K>();

    public void put(K k, V v) {
        V old = keyToVal.put(k, v);
        if (old != null) {
            valToKey.remove(old);
        }
        valToKey.put(v, k);
    }

    public void clear() {
        keyToVal.clear();
        valToKey.clear();
    }

    public void removeKey(K k) {
        V v = keyToVal.remove(k);
        valToKey.remove(v);
    }

    public void putValue2Key(K k, V v) {
        valToKey.put(v, k);
    }

    public V getVal(K k) {
        return keyToVal.get(k);
    }

    public K getKeyByValue(V v) {
        return valToKey.get(v);
    }

    public Iterator<K> getKeysIterator() {
        return keyToVal.keySet().iterator();
    }

    public Iterator<V> getValuesIterator() {
        // Iterates values through the reverse map's key set, so it includes values added only
        // through putValue2Key.
        return valToKey.keySet().iterator();
    }
}
