package com.qualara.util.junit.xml.diffrules;

import java.util.Vector;

import org.exolab.castor.xml.Marshaller;
import org.exolab.castor.xml.Unmarshaller;
import org.exolab.castor.xml.Validator;

/**
 * Class XmlDifferenceRules.
 */
public class XmlDifferenceRules implements java.io.Serializable {


      //--------------------------/
     //- Class/Member Variables -/
    //--------------------------/

    private boolean _ignoreDefaultRules = false;

    /**
     * keeps track of state for field: _ignoreDefaultRules
     */
    private boolean _has_ignoreDefaultRules;

    private java.lang.String _annotation;

    /**
     * Keeps Nodeinfo entries in insertion order, and the indexed methods below act on this order.
     */
    private java.util.Vector _nodeinfoList;


      //----------------/
     //- Constructors -/
    //----------------/

    public XmlDifferenceRules()  {
        super();
        _nodeinfoList = new Vector();
    } //-- com.qualara.util.junit.xml.diffrules.XmlDifferenceRules()


      //-----------/
     //- Methods -/
    //-----------/

    /**
     * Method addNodeinfo
     * 
     * @param vNodeinfo
     */
    public void addNodeinfo(Nodeinfo vNodeinfo)
        throws java.lang.IndexOutOfBoundsException
    {
        // Appends at the end. A null entry is accepted.
        _nodeinfoList.addElement(vNodeinfo);
    } //-- void addNodeinfo(Nodeinfo) 

    /**
     * Method addNodeinfo
     * 
     * @param index
     * @param vNodeinfo
     */
    public void addNodeinfo(int index, Nodeinfo vNodeinfo)
        throws java.lang.IndexOutOfBoundsException
    {
        // The index may run from 0 to size inclusive. Outside that range Vector throws
        // ArrayIndexOutOfBoundsException.
        _nodeinfoList.add(index, vNodeinfo);
    } //-- void addNodeinfo(int, Nodeinfo) 

    /**
     * Method deleteIgnoreDefaultRules
     */
    public void deleteIgnoreDefaultRules()
    {
        // Only the presence flag is reset. _ignoreDefaultRules keeps its last value, so both
        // getters still return it.
        this._has_ignoreDefaultRules= false;
    } //-- void deleteIgnoreDefaultRules() 

    /**
     * Method enumerateNodeinfo
     */
    public java.util.Enumeration enumerateNodeinfo()
    {
        // The enumeration reads the live list, not a snapshot.
        return _nodeinfoList.elements();
    } //-- java.util.Enumeration enumerateNodeinfo() 

    /**
     * Returns the value of field 'annotation'.
     * 
     * @return the value of field 'annotation'.
     */
    public java.lang.String getAnnotation()
    {
        return this._annotation;
    } //-- java.lang.String getAnnotation() 

    /**
     * Returns the value of field 'ignoreDefaultRules'.
     * 
     * @return the value of field 'ignoreDefaultRules'.
     */
    public boolean getIgnoreDefaultRules()
    {
        return this._ignoreDefaultRules;
    } //-- boolean getIgnoreDefaultRules() 

    /**
     * Method getNodeinfo
     * 
     * @param index
     */
    public Nodeinfo getNodeinfo(int index)
        throws java.lang.IndexOutOfBoundsException
    {
        //-- check bounds for index
        if ((index < 0) || (index >= _nodeinfoList.size())) {
            // With two entries, index 5 reports "[0..1]". An empty list reports "[0..-1]".
            throw new IndexOutOfBoundsException("getNodeinfo: Index value '" + index + "' not in range [0.." + (_nodeinfoList.size() - 1) + "]");
        }
        
        return (Nodeinfo) _nodeinfoList.get(index);
    } //-- Nodeinfo getNodeinfo(int) 

    /**
     * Method getNodeinfo
     */
    public Nodeinfo[] getNodeinfo()
    {
        Nodeinfo[] array = new Nodeinfo[0];
        // A new array sized to the list is returned, so changing it does not change the list.
        return (Nodeinfo[]) _nodeinfoList.toArray(array);
    } //-- Nodeinfo[] getNodeinfo() 

    /**
     * Method getNodeinfoCount
     */
    public int getNodeinfoCount()
    {
        return _nodeinfoList.size();
    } //-- int getNodeinfoCount() 

    /**
     * Method hasIgnoreDefaultRules
     */
    public boolean hasIgnoreDefaultRules()
    {
        // True only after setIgnoreDefaultRules and until deleteIgnoreDefaultRules. This tells an
        // explicit false apart from the default false.
        return this._has_ignoreDefaultRules;
    } //-- boolean hasIgnoreDefaultRules() 

    /**
     * Returns the value of field 'ignoreDefaultRules'.
     * 
     * @return the value of field 'ignoreDefaultRules'.
     */
    public boolean isIgnoreDefaultRules()
    {
        // Returns the same field as getIgnoreDefaultRules, so the two must stay in step.
        return this._ignoreDefaultRules;
    } //-- boolean isIgnoreDefaultRules() 

    /**
     * Method isValid
     */
    public boolean isValid()
    {
        try {
            // Only ValidationException maps to false. Runtime exceptions still propagate.
            validate();
        } catch (org.exolab.castor.xml.ValidationException vex) {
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
        
        Marshaller.marshal(this, out);
    } //-- void marshal(java.io.Writer) 

    /**
     * Method marshal
     * 
     * @param handler
     */
    public void marshal(org.xml.sax.ContentHandler handler)
        throws java.io.IOException, org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException
    {
        
        Marshaller.marshal(this, handler);
    } //-- void marshal(org.xml.sax.ContentHandler) 

    /**
     * Method removeAllNodeinfo
     */
    public void removeAllNodeinfo()
    {
        _nodeinfoList.clear();
    } //-- void removeAllNodeinfo() 

    /**
     * Method removeNodeinfo
     * 
     * @param vNodeinfo
     */
    public boolean removeNodeinfo(Nodeinfo vNodeinfo)
    {
        // Matches by equals and removes only the first equal entry. Returns false when none
        // matches.
        boolean removed = _nodeinfoList.remove(vNodeinfo);
        return removed;
    } //-- boolean removeNodeinfo(Nodeinfo) 

    /**
     * Method removeNodeinfoAt
     * 
     * @param index
     */
    public Nodeinfo removeNodeinfoAt(int index)
    {
        // There is no explicit bounds check here, so a bad index throws Vector's
        // ArrayIndexOutOfBoundsException.
        Object obj = _nodeinfoList.remove(index);
        return (Nodeinfo) obj;
    } //-- Nodeinfo removeNodeinfoAt(int) 

    /**
     * Sets the value of field 'annotation'.
     * 
     * @param annotation the value of field 'annotation'.
     */
    public void setAnnotation(java.lang.String annotation)
    {
        this._annotation = annotation;
    } //-- void setAnnotation(java.lang.String) 

    /**
     * Sets the value of field 'ignoreDefaultRules'.
     * 
     * @param ignoreDefaultRules the value of field
     * 'ignoreDefaultRules'.
     */
    public void setIgnoreDefaultRules(boolean ignoreDefaultRules)
    {
        // Setting false still marks the value as present, so hasIgnoreDefaultRules becomes true
        // either way.
        this._ignoreDefaultRules = ignoreDefaultRules;
        this._has_ignoreDefaultRules = true;
    } //-- void setIgnoreDefaultRules(boolean) 

    /**
     * Method setNodeinfo
     * 
     * @param index
     * @param vNodeinfo
     */
    public void setNodeinfo(int index, Nodeinfo vNodeinfo)
        throws java.lang.IndexOutOfBoundsException
    {
        //-- check bounds for index
        if ((index < 0) || (index >= _nodeinfoList.size())) {
            throw new IndexOutOfBoundsException("setNodeinfo: Index value '" + index + "' not in range [0.." + (_nodeinfoList.size() - 1) + "]");
        }
        
        // Replaces an existing slot only. It never grows the list.
        _nodeinfoList.set(index, vNodeinfo);
    } //-- void setNodeinfo(int, Nodeinfo) 

    /**
     * Method setNodeinfo
     * 
     * @param vNodeinfoArray
     */
    public void setNodeinfo(Nodeinfo[] vNodeinfoArray)
    {
        //-- copy array
        _nodeinfoList.clear();
        
        // The list is already cleared at this point, so a null array throws NullPointerException
        // and leaves it empty. The entries are shared, not copied.
        for (int i = 0; i < vNodeinfoArray.length; i++) {
                _nodeinfoList.add(vNodeinfoArray[i]);
        }
    } //-- void setNodeinfo(Nodeinfo) 

    /**
     * Method unmarshal
     * 
     * @param reader
     */
    public static com.qualara.util.junit.xml.diffrules.XmlDifferenceRules unmarshal(java.io.Reader reader)
        throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException
    {
        // The Castor result is typed as Object, so it is cast to this class.
        return (com.qualara.util.junit.xml.diffrules.XmlDifferenceRules) Unmarshaller.unmarshal(com.qualara.util.junit.xml.diffrules.XmlDifferenceRules.class, reader);
    } //-- com.qualara.util.junit.xml.diffrules.XmlDifferenceRules unmarshal(java.io.Reader) 

    /**
     * Method validate
     */
    public void validate()
        throws org.exolab.castor.xml.ValidationException
    {
        // A new Validator is made on every call. Failure is signalled by ValidationException.
        Validator validator = new Validator();
        validator.validate(this);
    } //-- void validate() 

}
