/*
 * Caps a plain document's length: an insert made at or over the cap is ignored, and one that
 * overshoots is accepted and then trimmed.
 */
package com.qualara.uitools.controls;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * Keeps the text length at no more than the assigned number of characters. 
 *
 */
public class FixedLengthDocument extends PlainDocument {
    private int mMaxLength;
    
    public FixedLengthDocument(int maxLength) {
        mMaxLength = maxLength;
    }
    
    @Override
    public void insertString(int offs, String str, AttributeSet a)
    throws BadLocationException {
        if(getLength() < mMaxLength) {
            super.insertString(offs, str, a);
            // Trims from mMaxLength onward rather than the inserted text: with max 5, inserting
            // "xyz" at 0 into "abc" gives "xyzabc", cut to "xyzab".
            if( getLength() > mMaxLength)
                remove(mMaxLength, (getLength() - mMaxLength));
        }
    }
}
