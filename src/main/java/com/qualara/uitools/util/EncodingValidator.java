/*
 * Checks whether a string can be encoded in a charset, and optionally within a byte limit, by
 * encoding it into a reusable scratch buffer. validateString stores the encoder's CoderResult in
 * instance state, and getResult reports it afterwards.
 */
package com.qualara.uitools.util;

import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.nio.charset.CharsetEncoder;
import java.nio.charset.CoderResult;

public class EncodingValidator{
    
    private CharsetEncoder mEncoder;
    private ByteBuffer  mBuffer = ByteBuffer.allocate(256);
    private CoderResult mResult = CoderResult.UNDERFLOW;
    /**
     * A value of -1 means no byte limit.
     */
    private int mMaxBytes = -1;

    public EncodingValidator(Charset charset) {
        this(charset, -1);
    }

    public EncodingValidator(Charset charset, int maxBytes){
        mEncoder = charset.newEncoder();
        mMaxBytes = maxBytes;
    }
    
    /**
     * Returns the value of  maximum bytes as an int
     * @return the mMaxBytes
     */
    public int getMaxBytes() {
		return mMaxBytes;
	}

    /**
     * Specify the maximum bytes
     * @param bytes the mMaxBytes to set
     */
    public void setMaxBytes(int bytes) {
		this.mMaxBytes = bytes;
	}

	/**
     * Returns whether the string can be encoded with the current charset
     * (within the maximum bytes, if set).
     */
    public boolean validateString(String str){
        mResult = CoderResult.UNDERFLOW;
        if ( str == null || str.length() == 0 ) {
            return true;
        }
        // The encoder must be reset because the previous call ended with endOfInput set to true.
        // Reusing it without a reset throws an IllegalStateException.
        mEncoder.reset();
        if ( mMaxBytes == -1 ) {
            // This allows four bytes per char, so a 100-char string gets a 400-byte buffer.
            // Shorter strings reuse the 256-byte buffer.
            if (str.length() * 4 > mBuffer.capacity()) {
                mBuffer = ByteBuffer.allocate(str.length() * 4);
            } else {
                mBuffer.clear();
            }
        } else {
            // The capacity is set to exactly maxBytes, so longer output stops with OVERFLOW and
            // validation fails.
            if (mMaxBytes != mBuffer.capacity()) {
                mBuffer = ByteBuffer.allocate(mMaxBytes);
            } else {
                mBuffer.clear();
            }
        }
        CharBuffer cb = CharBuffer.wrap(str.toCharArray());
        mResult = mEncoder.encode(cb, mBuffer, true);
        mEncoder.flush(mBuffer);

        // UNDERFLOW means all the input was encoded. Unmappable or malformed input, or overflow,
        // gives a different result.
        return mResult.equals(CoderResult.UNDERFLOW);
    }

    public CoderResult getResult() {
        return mResult;
    }

    public void setEncoding(Charset charset){
        mEncoder = charset.newEncoder();
    }

    public Charset getEncoding(){
        return mEncoder.charset();
    }
}
