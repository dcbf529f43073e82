/*
 * Empty public class with no constants, fields or methods.
 */
package com.qualara.language.internal.beans;

public class AttributeKeys {

}
