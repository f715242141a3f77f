/*
 * Orders two arbitrary objects for sorting and hands string pairs to the CompareInfo of the
 * culture given at construction. invariant and currentCulture are ready-made instances built once,
 * when the class loads.
 */
package com.aspose.zip.private_.Collections;

import com.aspose.zip.exceptions.ArgumentException;
import com.aspose.zip.exceptions.ArgumentNullException;
import com.aspose.zip.private_.e.CompareInfo;
import com.aspose.zip.private_.e.CultureInfo;

import java.util.Comparator;

public final class Comparer implements Comparator
{

        /// <summary>
        /// compareInfo holds the CompareInfo to be used for comparing strings.
        /// </summary>
        private final CompareInfo compareInfo;

        public static final Comparer invariant = new Comparer(CultureInfo.getInvariantCulture());
        public static final Comparer currentCulture = new Comparer(CultureInfo.getCurrentCulture());


    public Comparer(CultureInfo culture) {
        if (culture == null)
            throw new ArgumentNullException("culture");
        // Only the culture's CompareInfo is kept.
        compareInfo = culture.getCompareInfo();
    }

        /// <summary>
        /// Compares A to B and returns an integer that indicates their relative position in the sort order.
        /// </summary>
        @Override
        public int compare(Object a, Object b)
        {
            // The same reference, including two nulls, compares equal; otherwise null sorts before
            // any object.
            if (a == b) return 0;
            if (a == null) return -1;
            if (b == null) return 1;

            // Two strings use culture-aware comparison instead of their own compareTo.
            if (compareInfo != null && a instanceof String && b instanceof String) {
                return compareInfo.compare((String) a, (String) b);
            }
            try {
                if (a instanceof  Comparable)
                    return ((Comparable) a).compareTo(b);
                // When only b is Comparable, its result is negated so the sign still describes a
                // relative to b; e.g. b.compareTo(a) = 3 yields -3.
                if (b instanceof Comparable)
                    return -((Comparable) b).compareTo(a);
            }
            catch (ClassCastException e)
            {
                // A compareTo that cannot accept the other object's class throws
                // ClassCastException, which is reported as ArgumentException.
                throw new ArgumentException("value A is not of the same type as B");
            }

            throw new ArgumentException("At least one object must implement Comparable.");
        }
}
