/*
 * An abstract exception that forwards each of its three constructor forms unchanged to
 * DynalangException and leaves the code names for every concrete subclass to supply.
 */
package com.qualara.util;

import com.qualara.language.exception.DynalangException;

/**
 * Exception whose message is localized from a key prefix and a code name.
 */
public abstract class LocalizeableException extends DynalangException {

    public LocalizeableException(String inPrefix, int inCode, Object[] inArgs, Throwable inCause) {
        super(inPrefix, inCode, inArgs, inCause);
    }

    public LocalizeableException(String inPrefix, int inCode, Object[] inArgs) {
        super(inPrefix, inCode, inArgs);
    }

    public LocalizeableException(String inPrefix, int inCode, Throwable inCause) {
        super(inPrefix, inCode, inCause);
    }

    /**
     * Stays abstract here, so each concrete subclass has to return its own array of names.
     */
    @Override
    protected abstract String[] getCodeNames();
}
