/*
 * Resolves dotted property names against a tree of KeyValueNodes held in the store. A root lookup
 * holds a list of property ids; each name segment is matched, ignoring case, against the keys of
 * those ids' nodes, and the matching child gets its own lookup, cached by id, which resolves the
 * rest of the name.
 */
package hr.telleza.android.jimba.lbs.v2.data;

import hr.fenlevik.mobile.smap.services.lbs.client.android.data.KeyValueNode;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

class PropertyLookup {
    private List ids;
    private Map childCache;
    private KeyValueNode node;

    PropertyLookup(List ids) {
        this.ids = ids;
    }

    private PropertyLookup(KeyValueNode node) {
        this.node = node;
        ids = node.getChildren();
    }

    String lookup(String name) {
        // With no segments left a child returns its node's value; the root has no node and returns
        // null.
        if (name == null) {
            return node != null ? node.getVal() : null;
        }

        String key;
        String fullName;
        // Splits at the first dot: "hours.mon" gives key hours and remainder mon, while "name"
        // gives key name and a null remainder, which the child answers with its own value.
        int slashIndex = name.indexOf('.');
        if (slashIndex != -1) {
            fullName = name;
            key = fullName.substring(0, slashIndex);
            name = fullName.substring(slashIndex + 1);
        } else {
            fullName = null;
            key = name;
            name = null;
        }

        Map propertyMap = LbsDataStore.getInstance().getPoiById();
        List propertyIds = ids;
        if (propertyIds == null) {
            return null;
        }
        Iterator it = propertyIds.iterator();
        while (it.hasNext()) {
            Long id = (Long) it.next();
            KeyValueNode property = (KeyValueNode) propertyMap.get(id);
            // Ids with no entry in the map compare against null and are skipped; the first
            // matching id wins.
            if (key.equalsIgnoreCase(property != null ? property.getKey() : null)) {
                // found matching value
                if (childCache == null) {
                    // Child lookups are cached per id, so repeated names reuse the node already
                    // read from the database.
                    childCache = new HashMap(128);
                }
                PropertyLookup childLookup = (PropertyLookup) childCache.get(id);
                if (childLookup == null) {
                    long idValue = id.longValue();
                    // The child node is read from the database by id, and its children become the
                    // ids searched at the next level.
                    KeyValueNode childNode = LbsDataStore.getInstance().getDetails(idValue);
                    childLookup = new PropertyLookup(childNode);
                    childCache.put(id, childLookup);
                }
                return childLookup.lookup(name);
            }
        }
        return null;
    }
}
