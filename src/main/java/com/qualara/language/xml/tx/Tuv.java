package com.qualara.language.xml.tx;

/**
 * Class Tuv.
 */
public class Tuv implements java.io.Serializable {


    //--------------------------/
    //- Class/Member Variables -/
    //--------------------------/

    /**
     * Contains the translation text
     */
    private java.lang.String _content = "";

    /**
     * Translation key
     */
    private java.lang.String _key;

    /**
     * Language code
     */
    private java.lang.String _language;

    /**
     * Application specific tuv version number
     */
    private int _version;

    /**
     * keeps track of state for field: _version
     */
    private boolean _has_version;

    /**
     * Date of last change
     */
    private java.util.Date _changed;


    //----------------/
    //- Constructors -/
    //----------------/

    public Tuv() {
        super();
        // Content starts as the empty string rather than null; only setContent(null) can make
        // getContent return null.
        setContent("");
    } //-- com.qualara.language.xml.tx.Tuv()

    public Tuv(java.lang.String defaultValue) {
        super();
        try {
            // A null defaultValue makes the copy throw, which surfaces as the RuntimeException
            // below. A non-null value is stored as a distinct String.
            _content = new java.lang.String(defaultValue);
        }
		catch(Exception e) {
            throw new RuntimeException("Unable to cast default "
                + "value for simple content!");
        }
    } //-- com.qualara.language.xml.tx.Tuv(java.lang.String)


    //-----------/
    //- Methods -/
    //-----------/

    /**
     * Method deleteVersion
     * 
     */
    public void deleteVersion()
    {
        // Only the flag is cleared. _version keeps its last value, so getVersion still returns it
        // and hasVersion is the sole sign that it is unset.
        this._has_version= false;
    } //-- void deleteVersion() 

    /**
     * Returns the value of field 'changed'. The field 'changed'
     * has the following description: Date of last change
     * 
     * @return the value of field 'changed'.
     */
    public java.util.Date getChanged()
    {
        // Returns the stored Date itself; changing it changes this record.
        return this._changed;
    } //-- java.util.Date getChanged() 

    /**
     * Returns the value of field 'content'. The field 'content'
     * has the following description: Contains the translation
     * text
     * 
     * @return the value of field 'content'.
     */
    public java.lang.String getContent()
    {
        return this._content;
    } //-- java.lang.String getContent() 

    /**
     * Returns the value of field 'key'. The field 'key' has the
     * following description: Translation key
     * 
     * @return the value of field 'key'.
     */
    public java.lang.String getKey()
    {
        return this._key;
    } //-- java.lang.String getKey() 

    /**
     * Returns the value of field 'language'. The field 'language'
     * has the following description: Language code
     * 
     * @return the value of field 'language'.
     */
    public java.lang.String getLanguage()
    {
        return this._language;
    } //-- java.lang.String getLanguage() 

    /**
     * Returns the value of field 'version'. The field 'version'
     * has the following description: Application specific tuv
     * version number
     * 
     * @return the value of field 'version'.
     */
    public int getVersion()
    {
        // Returns 0 when never set; check hasVersion to tell an explicit 0 from no value.
        return this._version;
    } //-- int getVersion() 

    /**
     * Method hasVersion
     * 
     * @return true if the version has been set
     */
    public boolean hasVersion()
    {
        return this._has_version;
    } //-- boolean hasVersion() 

    /**
     * Method isValid
     * 
     * @return true if this object is valid according to the schema
     */
    public boolean isValid()
    {
        try {
            // Only ValidationException maps to false; other exceptions from validate still
            // propagate.
            validate();
        }
        catch (org.exolab.castor.xml.ValidationException vex) {
            return false;
        }
        return true;
    } //-- boolean isValid() 

    /**
     * Method marshal
     * 
     * @param out
     */
    public void marshal(java.io.Writer out)
        throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException
    {
        org.exolab.castor.xml.Marshaller.marshal(this, out);
    } //-- void marshal(java.io.Writer) 

    /**
     * Method marshal
     * 
     * @param handler
     */
    public void marshal(org.xml.sax.ContentHandler handler)
        throws java.io.IOException, org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException
    {
        org.exolab.castor.xml.Marshaller.marshal(this, handler);
    } //-- void marshal(org.xml.sax.ContentHandler) 

    /**
     * Sets the value of field 'changed'. The field 'changed' has
     * the following description: Date of last change
     * 
     * @param changed the value of field 'changed'.
     */
    public void setChanged(java.util.Date changed)
    {
        // The Date is stored by reference, so later changes to the caller's Date alter this
        // record.
        this._changed = changed;
    } //-- void setChanged(java.util.Date) 

    /**
     * Sets the value of field 'content'. The field 'content' has
     * the following description: Contains the translation text
     * 
     * @param content the value of field 'content'.
     */
    public void setContent(java.lang.String content)
    {
        // Accepts null; nothing here restores the empty default.
        this._content = content;
    } //-- void setContent(java.lang.String) 

    /**
     * Sets the value of field 'key'. The field 'key' has the
     * following description: Translation key
     * 
     * @param key the value of field 'key'.
     */
    public void setKey(java.lang.String key)
    {
        this._key = key;
    } //-- void setKey(java.lang.String) 

    /**
     * Sets the value of field 'language'. The field 'language' has
     * the following description: Language code
     * 
     * @param language the value of field 'language'.
     */
    public void setLanguage(java.lang.String language)
    {
        this._language = language;
    } //-- void setLanguage(java.lang.String) 

    /**
     * Sets the value of field 'version'. The field 'version' has
     * the following description: Application specific tuv version
     * number
     * 
     * @param version the value of field 'version'.
     */
    public void setVersion(int version)
    {
        // Value and flag change together, so hasVersion is true even when the version is 0.
        this._version = version;
        this._has_version = true;
    } //-- void setVersion(int) 

    /**
     * Method unmarshal
     * 
     * @param reader
     */
    public static com.qualara.language.xml.tx.Tuv unmarshal(java.io.Reader reader)
        throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException
    {
        // The cast holds because the Unmarshaller is asked for exactly this class.
        return (com.qualara.language.xml.tx.Tuv) org.exolab.castor.xml.Unmarshaller.unmarshal(com.qualara.language.xml.tx.Tuv.class, reader);
    } //-- com.qualara.language.xml.tx.Tuv unmarshal(java.io.Reader) 

    /**
     * Method validate
     * 
     */
    public void validate()
        throws org.exolab.castor.xml.ValidationException
    {
        org.exolab.castor.xml.Validator validator = new org.exolab.castor.xml.Validator();
        validator.validate(this);
    } //-- void validate() 

}
