package com.qualara.uitools.util;

/**
 * Errors are sent either by numeric id, with default or given text, or by a free-form type string
 * with text.
 */
public interface IErrorDispatcher{

    /**
     * Dispatch the specified UserError using default
     * error text.
     */
    public void dispatchError(short error_id);

    /**
     * Dispatch the specified UserError using specified
     * error text. If the text is null the default error text
     * is used.
     */
    public void dispatchError(short error_id, String error_text);

    /**
     * Dispatch the specified Error with the specified text.
     * This is used for those errors that do not have UserErrors
     * associated with them.
     */
    public void dispatchError(String error_type, String error_text);
}
