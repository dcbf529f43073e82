package com.qualara.language.xml.tx;

import java.util.Vector;

/**
 * Class Spsstx.
 */
public class Spsstx implements java.io.Serializable {
	
	
	//--------------------------/
	//- Class/Member Variables -/
	//--------------------------/

	/**
	 * Internal description of this SPSS translation file
	 */
	private java.lang.String _description;

	/**
	 * Translation Unit Variant list
	 */
	private java.util.Vector _tuvList;


	//----------------/
	//- Constructors -/
	//----------------/

	public Spsstx() {
		super();
		_tuvList = new Vector();
	} //-- com.qualara.language.xml.tx.Spsstx()


	//-----------/
	//- Methods -/
	//-----------/

	public void addTuv(final com.qualara.language.xml.tx.Tuv vTuv) throws java.lang.IndexOutOfBoundsException {
		_tuvList.addElement(vTuv);
	} //-- void addTuv(com.qualara.language.xml.tx.Tuv) 

	/**
	 * Inserts before the element at index and shifts later ones up. An index equal to the count
	 * appends; anything outside 0..count throws from the Vector itself.
	 */
	public void addTuv(final int index, final com.qualara.language.xml.tx.Tuv vTuv) throws java.lang.IndexOutOfBoundsException {
		_tuvList.add(index, vTuv);
	} //-- void addTuv(int, com.qualara.language.xml.tx.Tuv) 

	/**
	 * The Enumeration reads the live list and is not fail-fast, so adding or removing Tuv entries
	 * while walking it can skip or repeat elements.
	 */
	public java.util.Enumeration enumerateTuv() {
		return _tuvList.elements();
	} //-- java.util.Enumeration enumerateTuv() 

	/**
	 * Returns the value of field 'description'. The field
	 * 'description' has the following description: Internal
	 * description of this SPSS translation file
	 * 
	 * @return the value of field 'description'.
	 */
	public java.lang.String getDescription() {
		return _description;
	} //-- java.lang.String getDescription() 

	/**
	 * Method getTuv.
	 * 
	 * @param index
	 * @return the value of the com.qualara.language.xml.tx.Tuv at the
	 * given index
	 */
	public com.qualara.language.xml.tx.Tuv getTuv(final int index) throws java.lang.IndexOutOfBoundsException {
		//-- check bounds for index
		if ((index < 0) || (index >= _tuvList.size())) {
			// On an empty list the message reads "[0..-1]".
			throw new IndexOutOfBoundsException("getTuv: Index value '" + index + "' not in range [0.." + (_tuvList.size() - 1) + "]");
		}

		return (com.qualara.language.xml.tx.Tuv) _tuvList.get(index);
	} //-- com.qualara.language.xml.tx.Tuv getTuv(int) 

	/**
	 * Method getTuv.Returns the contents of the collection in an
	 * Array.
	 * 
	 * @return this collection as an Array
	 */
	public com.qualara.language.xml.tx.Tuv[] getTuv() {
		// A zero-length array lets toArray allocate a Tuv[] of exactly the list size, so the cast
		// holds. An empty list gives an empty array, never null.
		com.qualara.language.xml.tx.Tuv[] array = new com.qualara.language.xml.tx.Tuv[0];
		return (com.qualara.language.xml.tx.Tuv[]) _tuvList.toArray(array);
	} //-- com.qualara.language.xml.tx.Tuv[] getTuv() 

	/**
	 * Method getTuvCount.
	 * 
	 * @return the size of this collection
	 */
	public int getTuvCount() {
		return _tuvList.size();
	} //-- int getTuvCount() 

	/**
	 * Method isValid.
	 * 
	 * @return true if this object is valid according to the
	 * schema
	 */
	public boolean isValid() {
		try {
			// Only ValidationException maps to false; any other exception from validate still
			// propagates.
			validate();
		} catch (org.exolab.castor.xml.ValidationException vex) {
			return false;
		}
		return true;
	} //-- boolean isValid() 

	/**
	 * Method marshal.
	 * 
	 * @param out
	 */
	public void marshal(final java.io.Writer out) throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException {
		org.exolab.castor.xml.Marshaller.marshal(this, out);
	} //-- void marshal(java.io.Writer) 

	/**
	 * Method marshal.
	 * 
	 * @param handler
	 */
	public void marshal(final org.xml.sax.ContentHandler handler) throws java.io.IOException, org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException {
		org.exolab.castor.xml.Marshaller.marshal(this, handler);
	} //-- void marshal(org.xml.sax.ContentHandler) 

	/**
	 * Method removeAllTuv.
	 */
	public void removeAllTuv() {
		_tuvList.clear();
	} //-- void removeAllTuv() 

	/**
	 * Method removeTuv.
	 * 
	 * @param vTuv
	 * @return true if the object was removed from the collection.
	 */
	public boolean removeTuv(final com.qualara.language.xml.tx.Tuv vTuv) {
		// Removes only the first entry equal to vTuv. Tuv does not override equals, so only the
		// same instance matches.
		boolean removed = _tuvList.remove(vTuv);
		return removed;
	} //-- boolean removeTuv(com.qualara.language.xml.tx.Tuv) 

	/**
	 * Method removeTuvAt.
	 * 
	 * @param index
	 * @return the element removed from the collection
	 */
	public com.qualara.language.xml.tx.Tuv removeTuvAt(final int index) {
		// There is no bounds check here, so a bad index surfaces as the Vector's
		// ArrayIndexOutOfBoundsException without the getTuv style message.
		java.lang.Object obj = _tuvList.remove(index);
		return (com.qualara.language.xml.tx.Tuv) obj;
	} //-- com.qualara.language.xml.tx.Tuv removeTuvAt(int) 

	/**
	 * Sets the value of field 'description'. The field
	 * 'description' has the following description: Internal
	 * description of this SPSS translation file
	 * 
	 * @param description the value of field 'description'.
	 */
	public void setDescription(final java.lang.String description) {
		_description = description;
	} //-- void setDescription(java.lang.String) 

	/**
	 * Method setTuv.
	 * 
	 * @param index
	 * @param vTuv
	 */
	public void setTuv(final int index, final com.qualara.language.xml.tx.Tuv vTuv) throws java.lang.IndexOutOfBoundsException {
		//-- check bounds for index
		if ((index < 0) || (index >= _tuvList.size())) {
			throw new IndexOutOfBoundsException("setTuv: Index value '" + index + "' not in range [0.." + (_tuvList.size() - 1) + "]");
		}

		// Unlike addTuv(int, Tuv), an index equal to the count is rejected here, because this only
		// replaces an existing entry.
		_tuvList.set(index, vTuv);
	} //-- void setTuv(int, com.qualara.language.xml.tx.Tuv) 

	/**
	 * Method setTuv.
	 * 
	 * @param vTuvArray
	 */
	public void setTuv(final com.qualara.language.xml.tx.Tuv[] vTuvArray) {
		//-- copy array
		_tuvList.clear();

		// The list is cleared first, so a null array throws NullPointerException and leaves the
		// list empty. Entries are held by reference, not copied.
		for (int i = 0; i < vTuvArray.length; i++) {
			_tuvList.add(vTuvArray[i]);
		}
	} //-- void setTuv(com.qualara.language.xml.tx.Tuv[]) 

	/**
	 * Method unmarshal.
	 * 
	 * @param reader
	 * @return the unmarshaled com.qualara.language.xml.tx.Spsstx
	 */
	public static com.qualara.language.xml.tx.Spsstx unmarshal(final java.io.Reader reader) throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException {
		return (com.qualara.language.xml.tx.Spsstx) org.exolab.castor.xml.Unmarshaller.unmarshal(com.qualara.language.xml.tx.Spsstx.class, reader);
	} //-- com.qualara.language.xml.tx.Spsstx unmarshal(java.io.Reader) 

	/**
	 * Method validate.
	 */
	public void validate() throws org.exolab.castor.xml.ValidationException {
		org.exolab.castor.xml.Validator validator = new org.exolab.castor.xml.Validator();
		validator.validate(this);
	} //-- void validate() 

}
