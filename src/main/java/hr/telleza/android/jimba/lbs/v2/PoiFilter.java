/*
 * Predicates over Poi: CategoryFilter accepts a Poi if any criterion sharing a flag bit with the
 * filter matches its item name and optional description, while CompositeFilter accepts only when
 * every added filter does.
 */
package hr.telleza.android.jimba.lbs.v2;

import hr.telleza.android.jimba.lbs.v2.data.Poi;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public interface PoiFilter {
    public boolean matches(Poi poi);

    public static class CategoryFilter implements PoiFilter {

        private int flags;
        /**
         * Raw list of Criterion objects; matches casts each element.
         */
        private List criteria;

        public CategoryFilter(List criteria, int flags) {
            this.flags = flags;
            this.criteria = criteria;
        }

        public boolean matches(Poi poi) {
            for (Iterator i = criteria.iterator(); i.hasNext();) {
                Criterion item = (Criterion) i.next();
                // A criterion counts only if a flag bit overlaps, e.g. filter flags 5 (0101) and
                // criterion flags 4 (0100) give 4.
                if ((flags & item.flags) > 0) {
                    if (item.matches(poi)) {
                        return true;
                    }
                }
            }
            // An empty criteria list, or no overlapping flags, rejects every Poi.
            return false;
        }

        public static class Criterion {
            private int flags;
            private String typeName;
            private String value;

            public Criterion(int flags, String typeName) {
                this(flags, typeName, null);
            }

            public Criterion(int flags, String typeName, String value) {
                this.flags = flags;
                this.typeName = typeName;
                this.value = value;
            }

            private boolean matches(Poi poi) {
                // Both comparisons ignore case; a null value accepts any description.
                return poi.getItemName().equalsIgnoreCase(typeName) && (value == null || poi.getItemDescription().equalsIgnoreCase(value));
            }
        }
    }

    public static class CompositeFilter implements PoiFilter {
        private List filters = new ArrayList(4);

        /**
         * With no filters added this returns true for every Poi; it stops at the first filter that
         * rejects.
         */
        public boolean matches(Poi poi) {
            for (Iterator i = filters.iterator(); i.hasNext();) {
                if (!((PoiFilter) i.next()).matches(poi)) {
                    return false;
                }
            }
            return true;
        }

        public void addFilter(PoiFilter filter) {
            filters.add(filter);
        }
    }
}
