package com.qualara.util.junit;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Utility to compare arrays of primitive types and or objects. 
 * All comparisons are independent of order.
 */
public class ArrayCompare {
	// internationalize these if they are to be displayed to humans
	private static final String UNEQUAL_LENGTHS_TEMPLATE = "Array lengths are different {0} != {1}!";
	private static final String UNEXPECTED_VALUE_TEMPLATE = "Actual value at [{0}]={1} was not expected!";
	private static final String EXPECTED_MISSING_TEMPLATE = "There were {0} expected values not in the actual array!";
	private static final String ONE_WAS_NULL_TEMPLATE = "One was null: {0} != {1}!";
	
	/**
	 * Compare two arrays of primitive ints.
	 * Returns an error message if they are not the same size, or have different elements.
	 * The comparison is independent of order.
	 * @return String null if ok, or an error message
	 *
	 */
	public static String compareInt(int[] expected, int[] actual){
		// The same reference, including both null, counts as equal, so it returns no message.
		if (expected == actual ) return null;
		
		// Only one side can be null here, because the case where both are null returned above.
		if (expected == null || actual == null) {
			Object[] args = {toString(expected), toString(actual)};
			return MessageFormat.format(ONE_WAS_NULL_TEMPLATE, args );
		}
		
		// Equal length is checked first so that a size mismatch gets its own message before any
		// element is compared.
		if (expected.length != actual.length) {
			// MessageFormat applies locale grouping to numbers, so a length of 1234 prints as
			// "1,234" in an English locale.
			Object[] args = {new Integer( expected.length ),
							new Integer( actual.length) };
			return MessageFormat.format( UNEQUAL_LENGTHS_TEMPLATE, args );
		}
	
		// The list acts as a multiset, so duplicates must match in count. For example, with
		// expected {1,1,2} and actual {1,2,2}, the second 2 finds nothing to remove, and index 2
		// is reported.
		List notYetFoundList = new ArrayList();
		for (int iExpected = 0; iExpected < expected.length; iExpected++){
			int expectedValue = expected[iExpected];
			notYetFoundList.add( new Integer( expectedValue ) );
		}
		
		for (int iActual = 0; iActual < actual.length; iActual++) {
			int receivedValue = actual[iActual];
			// The value must stay boxed. Passing the int would select List.remove(int) and remove
			// by position instead of by value.
			Integer actualInteger = new Integer( receivedValue );
			boolean wasRemoved = notYetFoundList.remove( actualInteger );
			if (! wasRemoved) {
				Object[] args = {new Integer( iActual), actualInteger };
				return MessageFormat.format( UNEXPECTED_VALUE_TEMPLATE, args );
			}
		}
		
		if (! notYetFoundList.isEmpty() ){
			Object[] args = {new Integer( notYetFoundList.size() )  };
			return MessageFormat.format( EXPECTED_MISSING_TEMPLATE, args );
		}
		
		// all is well
		return null;
	}
	
	/**
	 * Describes the array by its length only, for example "int[3]", or «null», so the null message
	 * shows which side was missing.
	 */
	static String toString(int[] array) {
		if (array == null) return "«null»";
		
		Object[] args = { new Integer( array.length ) };
		return MessageFormat.format( "int[{0}]", args );
	}

	static String toString(Object[] array) {
		if (array == null) return "«null»";

		Object[] args = { new Integer( array.length ) };
		return MessageFormat.format( "int[{0}]", args );
	}
	
	
	/**
	 * Compare two object arrays.
	 * Returns an error message if they are not the same size, or have different elements.
	 * The comparison is independent of order.
	 * @return String null if ok, or an error message
	 *
	 */
	public static String compareObj(Object[] expected, Object[] actual){
		if (expected == actual ) return null;
		
		if (expected == null || actual == null) {
			Object[] args = {toString(expected), toString(actual)};
			return MessageFormat.format(ONE_WAS_NULL_TEMPLATE, args );
		}
		
		if (expected.length != actual.length) {
			Object[] args = {new Integer( expected.length ),
							new Integer( actual.length) };
			return MessageFormat.format( UNEQUAL_LENGTHS_TEMPLATE, args );
		}
	
		List notYetFoundList = new ArrayList();
		for (int iExpected = 0; iExpected < expected.length; iExpected++){
			notYetFoundList.add( expected[iExpected] );
		}
	
		for (int iActual = 0; iActual < actual.length; iActual++) {
			// Since the element type is Object, remove(Object) is used. It matches by equals,
			// removes only the first equal element, and also matches null to null.
			boolean wasRemoved = notYetFoundList.remove( actual[iActual] );
			if (! wasRemoved) {
				// The reported index is the position in the actual array, not in the expected one.
				Object[] args = {new Integer( iActual), actual[iActual] };
				return MessageFormat.format( UNEXPECTED_VALUE_TEMPLATE, args );
			}
		}
		
		if (! notYetFoundList.isEmpty() ){
			Object[] args = {new Integer( notYetFoundList.size() )  };
			return MessageFormat.format( EXPECTED_MISSING_TEMPLATE, args );
		}
		
		// all is well
		return null;
	}

}
