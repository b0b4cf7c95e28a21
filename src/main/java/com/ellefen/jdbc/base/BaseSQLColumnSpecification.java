package com.ellefen.jdbc.base;

import com.ellefen.util.UtilVectorUnsynced;

/**
 * This helper class represents a column specification, part of a SELECT list. 
 */
final class BaseSQLColumnSpecification {
	@SuppressWarnings("unused")
	private static String footprint = "$Revision:   1.2.1.0  $";

    ///////////////////////////////////////////////////////////////////////
	// Instance variables

	/**
	 * List of column specification String objects.
	 */ 
	UtilVectorUnsynced columnSpec;

	///////////////////////////////////////////////////////////////////////
	// Constructors

	/** Create a new BaseSQLColumnSpecification object. */
	BaseSQLColumnSpecification(UtilVectorUnsynced cols) {
		columnSpec = cols;
	}

	///////////////////////////////////////////////////////////////////
	// Help methods

    /**
     * Get the full specification for the column specification.
     */
	String getFullSpecification() {
	    int elementCount = columnSpec.size();
	    // The initial capacity is the element count, not a character count; the buffer grows as
	    // elements are appended.
	    StringBuffer s = new StringBuffer(elementCount);
	    
	    for (int i=0; i < elementCount; i++) {
	        s.append((String) columnSpec.elementAt(i));
	    }
	    return s.toString();
	}
	
	/**
	 * Check if a select list column expression represents a table column. 
	 * Examples of table column expressions:
	 *   <PRE>
	 *      a.b.c
 	 *      "select"."a"."b.c"
	 *      "select"."b.c"
	 *  Examples of expression that are NOT table columns:
	 *      a.b.c+1
	 *      (a/b)*3
	 *      5
	 *      c.*
	 *   </PRE>
     *   We assume here that only the DBMS can check the column expression
     *   is valid for the current context.
     *   Currently we asssume it is sufficient to check that the first
     *   character is valid for an identifier or keyword,
     *   and there is no open parenthesis or star.
     *   
	 * @return true if the column expression represents a table column; false if
	 * not.
	 */
	boolean isTableColumn() {
		char c;
		String s;

		for (int i = 0; i < columnSpec.size(); i++) {
			s = (String) columnSpec.elementAt(i);

			// Each element must be a non-empty string, since only its first character is read;
			// elements that start with white space are skipped.
			if (!BaseSQLScanner.isWhiteSpace(s.charAt(0))) {
				// The identifier-or-keyword check applies only to the element at index 0.
				if (i == 0 && !BaseSQLScanner.isValidFirstCharForIdentifierOrKeyword(s.charAt(0))) {
					// Not a valid first character
					return false;
				}

				c = s.charAt(0);

				if (c == '(') {
					return false; // Found open parenthesis.
				}
				if (c == '*') {
					return false; // Star is not allowed for a specific table column.
				}
			}
		}
		// An empty list also counts as a table column.
		return true;
	}


    /**
     * Check if the column expression is an unqualified star. E.g. "   *  ".
     * If there are any other components in the column list, or a star qualifier, 
     * the method returns false.
     * The method is used to detect if the column list needs to be expanded.
     * @return true: if the select list specification exists only of a star.
     */
    boolean isUnqualifiedStar() {
        String s;
        boolean foundStar = false;

        for (int i = 0; i < columnSpec.size(); i++) {
            s = (String) columnSpec.elementAt(i);

            // Each element must be non-empty. Any number of star elements are accepted, so "* *"
            // also returns true.
            if (s.charAt(0) == '*') {
                foundStar = true;
            } else if (s.charAt(0) == '(') {
                return false; // Found open parenthesis.
            } else if ( ! BaseSQLScanner.isWhiteSpace(s.charAt(0)) ) {
                // Found table column or expression.
                return false; 
            }
        }
        // An empty or all-white-space list returns false.
        return foundStar;
    }
    
    
    /**
     * Check if the column expression is a qualified star, of the form: Name.*.
     * The method is used to detect if the column list needs to be expanded.
     * @return true: if the select list specification is of the form: .*.
     */
    boolean isQualifiedStar() {
        String s;
        boolean foundStar = false;
        boolean foundNonStar = false;

        for (int i = 0; i < columnSpec.size(); i++) {
            s = (String) columnSpec.elementAt(i);

            if (s.charAt(0) == '*') {
                foundStar = true;
            } else if (s.charAt(0) == '(') {
                return false; // Found open parenthesis.
            } else if ( !BaseSQLScanner.isWhiteSpace(s.charAt(0)) ) {
                // Found table column or expression.
                foundNonStar = true; 
            }
        }
        // Both a star and at least one other non-white-space element are required, and no element
        // may start with a parenthesis. For example "a.*" returns true and a lone "*" returns
        // false.
        return foundStar && foundNonStar;
    }

}
