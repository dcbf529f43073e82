package com.qualara.uitools.util;

import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Comparator;

/**
 * Provides access to comparator objects that provides the capabilities to compare values in
 * several commonly used data types. The comparator objects provided by this factory include
 * the following data types: String, Case-Insensitive String, text size (collection sizes),
 * Double, Int, etc.
 * 
 * The lifetime of these comparator objects is defined by the factory, rather by than the
 * creator of the comparators.
 */
public class ComparatorFactory {
    /**
     * A comparator extension that allows for the reversal of the comparison order.
     */
    public static class AscendingComparator implements Comparator<Object> {
        /** Indicate if the ascending order is intended, or descending order. */
        private boolean mAscending = true;

        /**
         * The direction of the comparison order.
         * 
         * @return if the ascending order is intended, or descending order.
         */
        public boolean isAscending() {
            return mAscending;
        }

        /**
         * The direction of the comparison order.
         * 
         * @param ascending
         *            the new direction of the comparison order.
         */
        public void setAscending(boolean ascending) {
            mAscending = ascending;
        }

        /**
         * Base comparison; treats all objects as equal.
         */
        public int compare(Object arg0, Object arg1) {
            // The base version ranks every pair as equal. The factory's subclasses override it.
            return 0;
        }

        /**
         * Gets the first object to be compared.
         * 
         * @param arg0
         *            a comparable object.
         * @param arg1
         *            a comparable object.
         * @return the object to be compared.
         */
        public Object getObject1(Object arg0, Object arg1) {
            // Descending order swaps the arguments, here and in getObject2, rather than negating
            // the result. Subclasses must compare getObject1 against getObject2 for the direction
            // to take effect.
            return mAscending ? arg0 : arg1;
        }

        /**
         * Gets the second object to be compared.
         * 
         * @param arg0
         *            a comparable object.
         * @param arg1
         *            a comparable object.
         * @return the object to be compared.
         */
        public Object getObject2(Object arg0, Object arg1) {
            return mAscending ? arg1 : arg0;
        }

        /**
         * Gets a string representation of the specified object.
         * 
         * @param obj
         *            the object to be represented by a string.
         * @return the string representation of the object.
         */
        public String getStringObject(Object obj) {
            // A null obj throws NullPointerException.
            Class cls = obj.getClass();

            String s = "";
            // Classes must match exactly. A String is trimmed, and a String[] is joined with a
            // trailing space, e.g. {"a","b"} gives "a b ". Any other type gives "", so such values
            // compare equal.
            if (cls == String.class) {
                s = ((String) obj).trim();
            } else if (cls == String[].class) {
                for (String str : (String[]) obj) {
                    s += str + " ";
                }
            }

            return s;
        }
    }

    /**
     * A single shared instance is returned to every caller. setAscending on it changes the order
     * for all holders.
     */
    private static final AscendingComparator stringComparator = new AscendingComparator() {

        @Override
        public int compare(Object arg0, Object arg1) {
            Object obj1 = getObject1(arg0, arg1);
            Object obj2 = getObject2(arg0, arg1);

            String s1 = getStringObject(obj1);
            String s2 = getStringObject(obj2);
            return s1.compareTo(s2);
        }
    };

    private static final AscendingComparator noCaseStringComparator = new AscendingComparator() {

        @Override
        public int compare(Object arg0, Object arg1) {
            Object obj1 = getObject1(arg0, arg1);
            Object obj2 = getObject2(arg0, arg1);

            String s1 = getStringObject(obj1);
            String s2 = getStringObject(obj2);
            return s1.compareToIgnoreCase(s2);
        }
    };

    private static final AscendingComparator textSizeComparator = new AscendingComparator() {

        @Override
        public int compare(Object arg0, Object arg1) {
            Object obj1 = getObject1(arg0, arg1);
            Object obj2 = getObject2(arg0, arg1);

            // Size is the trimmed length for a String, the element count for a String[], and 0
            // otherwise, so a String and an array can be compared. Example: "abc " (3) against
            // {"x","y"} (2) gives 1.
            Class cls1 = obj1.getClass();
            Class cls2 = obj2.getClass();
            int size1 = 0;
            int size2 = 0;
            if (cls1 == String.class) {
                String s1 = (String) obj1;
                size1 = s1.trim().length();
            } else if (cls1 == String[].class) {
                size1 = ((String[]) obj1).length;
            }

            if (cls2 == String.class) {
                String s2 = (String) obj2;
                size2 = s2.trim().length();
            } else if (cls2 == String[].class) {
                size2 = ((String[]) obj2).length;
            }

            if (size1 == size2) {
                return 0;
            }
            // Returns only -1, 0 or 1.
            return size1 > size2 ? 1 : -1;
        }
    };

    private static final AscendingComparator doubleComparator = new AscendingComparator() {

        // Uses the default locale at class load, so "1,234.5" reads as 1234.5 where the comma
        // groups thousands.
        private NumberFormat nf = NumberFormat.getInstance();

        @Override
        public int compare(Object arg0, Object arg1) {
            Object obj1 = getObject1(arg0, arg1);
            Object obj2 = getObject2(arg0, arg1);

            // Only obj1 is type-checked. obj2 must then also be a Double, or the cast throws.
            if (obj1 instanceof Double) {
                return ((Double) obj1).compareTo((Double) obj2);
            }

            if (obj1 instanceof String) {
                try {
                    // NumberFormat.parse reads the leading number and ignores the rest, so "12abc"
                    // parses as 12.
                    Double dbl1 = nf.parse((String) obj1).doubleValue();
                    Double dbl2 = nf.parse((String) obj2).doubleValue();
                    return dbl1.compareTo(dbl2);
                } catch (ParseException pe) {
                    // A parse failure falls through to the Double constructor below. It throws
                    // NumberFormatException for non-numeric text.
                    pe.printStackTrace();
                }
            }

            return (new Double(obj1.toString())).compareTo(new Double(obj2.toString()));
        }
    };

    private static final AscendingComparator intComparator = new AscendingComparator() {

        @Override
        public int compare(Object arg0, Object arg1) {
            Object obj1 = getObject1(arg0, arg1);
            Object obj2 = getObject2(arg0, arg1);

            // Compares as numbers, so "9" sorts before "10". Text such as "1.0" or "abc" throws
            // NumberFormatException.
            return (new Integer(obj1.toString())).compareTo(new Integer(obj2.toString()));
        }
    };

    /**
     * Utility class to protect constructor calls.
     */
    protected ComparatorFactory() {
    }

    /**
     * Use the comparator to sort objects.
     * 
     * @return a comparator that can be used by collection classes to sort the desired Object
     *         class.
     */
    public static AscendingComparator getTextSizeComparator() {
        // Returns the shared instance with whatever direction was last set. Unlike the string
        // getters, this getter does not reset it to ascending.
        return textSizeComparator;
    }

    /**
     * Use the comparator to sort objects.
     * 
     * @return a comparator that can be used by collection classes to sort the desired Object
     *         class.
     */
    public static AscendingComparator getDoubleComparator() {
        return doubleComparator;
    }

    /**
     * Use the comparator to sort objects.
     * 
     * @return a comparator that can be used by collection classes to sort the desired Object
     *         class.
     */
    public static AscendingComparator getIntComparator() {
        return intComparator;
    }

    /**
     * Use the comparator to sort objects.
     * 
     * @return a comparator that can be used by collection classes to sort the desired Object
     *         class.
     */
    public static AscendingComparator getSringComparator() {
        // Resets the shared instance to ascending on each call. This also changes the order for
        // earlier holders that had set descending.
        stringComparator.setAscending(true);
        return stringComparator;
    }

    /**
     * Use the comparator to sort objects.
     * 
     * @return a comparator that can be used by collection classes to sort the desired Object
     *         class.
     */
    public static AscendingComparator getCaseInsensitiveStringComparator() {
        noCaseStringComparator.setAscending(true);
        return noCaseStringComparator;
    }
}
