package com.qualara.util.junit.xml.diffrules;

import java.util.Vector;

import org.exolab.castor.xml.Marshaller;
import org.exolab.castor.xml.Unmarshaller;
import org.exolab.castor.xml.Validator;

/**
 * Class Nodeinfo.
 */
public class Nodeinfo implements java.io.Serializable {


      //--------------------------/
     //- Class/Member Variables -/
    //--------------------------/

    private java.lang.String _xpath;

    /**
     * Keeps the rules in insertion order. Vector synchronizes each single call but not sequences
     * of calls.
     */
    private java.util.Vector _ruleList;


      //----------------/
     //- Constructors -/
    //----------------/

    public Nodeinfo()  {
        super();
        _ruleList = new Vector();
    } //-- com.qualara.util.junit.xml.diffrules.Nodeinfo()


      //-----------/
     //- Methods -/
    //-----------/

    /**
     * Method addRule
     * 
     * @param vRule
     */
    public void addRule(Rule vRule)
        throws java.lang.IndexOutOfBoundsException
    {
        // Appends at the end. A null rule is accepted and stored.
        _ruleList.addElement(vRule);
    } //-- void addRule(Rule) 

    /**
     * Method addRule
     * 
     * @param index
     * @param vRule
     */
    public void addRule(int index, Rule vRule)
        throws java.lang.IndexOutOfBoundsException
    {
        // The index may run from 0 to size inclusive, and later entries shift up by one. Outside
        // that range Vector throws ArrayIndexOutOfBoundsException.
        _ruleList.add(index, vRule);
    } //-- void addRule(int, Rule) 

    /**
     * Method enumerateRule
     */
    public java.util.Enumeration enumerateRule()
    {
        // The enumeration reads the live list, not a snapshot.
        return _ruleList.elements();
    } //-- java.util.Enumeration enumerateRule() 

    /**
     * Method getRule
     * 
     * @param index
     */
    public Rule getRule(int index)
        throws java.lang.IndexOutOfBoundsException
    {
        //-- check bounds for index
        if ((index < 0) || (index >= _ruleList.size())) {
            // With two rules, index 3 reports "[0..1]". An empty list reports "[0..-1]".
            throw new IndexOutOfBoundsException("getRule: Index value '" + index + "' not in range [0.." + (_ruleList.size() - 1) + "]");
        }
        
        return (Rule) _ruleList.get(index);
    } //-- Rule getRule(int) 

    /**
     * Method getRule
     */
    public Rule[] getRule()
    {
        Rule[] array = new Rule[0];
        // The zero-length array only fixes the element type. toArray returns a new Rule array of
        // the right size, while the Rule objects themselves are shared.
        return (Rule[]) _ruleList.toArray(array);
    } //-- Rule[] getRule() 

    /**
     * Method getRuleCount
     */
    public int getRuleCount()
    {
        return _ruleList.size();
    } //-- int getRuleCount() 

    /**
     * Returns the value of field 'xpath'.
     * 
     * @return the value of field 'xpath'.
     */
    public java.lang.String getXpath()
    {
        return this._xpath;
    } //-- java.lang.String getXpath() 

    /**
     * Method isValid
     */
    public boolean isValid()
    {
        // Only ValidationException maps to false. Runtime exceptions still propagate.
        try {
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
     * Method removeAllRule
     */
    public void removeAllRule()
    {
        _ruleList.clear();
    } //-- void removeAllRule() 

    /**
     * Method removeRule
     * 
     * @param vRule
     */
    public boolean removeRule(Rule vRule)
    {
        // Matches by equals and removes only the first equal rule. Returns false when none
        // matches.
        boolean removed = _ruleList.remove(vRule);
        return removed;
    } //-- boolean removeRule(Rule) 

    /**
     * Method removeRuleAt
     * 
     * @param index
     */
    public Rule removeRuleAt(int index)
    {
        // There is no explicit bounds check here, so a bad index throws Vector's
        // ArrayIndexOutOfBoundsException.
        Object obj = _ruleList.remove(index);
        return (Rule) obj;
    } //-- Rule removeRuleAt(int) 

    /**
     * Method setRule
     * 
     * @param index
     * @param vRule
     */
    public void setRule(int index, Rule vRule)
        throws java.lang.IndexOutOfBoundsException
    {
        //-- check bounds for index
        if ((index < 0) || (index >= _ruleList.size())) {
            throw new IndexOutOfBoundsException("setRule: Index value '" + index + "' not in range [0.." + (_ruleList.size() - 1) + "]");
        }
        
        _ruleList.set(index, vRule);
    } //-- void setRule(int, Rule) 

    /**
     * Method setRule
     * 
     * @param vRuleArray
     */
    public void setRule(Rule[] vRuleArray)
    {
        //-- copy array
        _ruleList.clear();
        
        // The list is already cleared at this point, so a null array throws NullPointerException
        // and leaves no rules. The array is copied, but its rules are shared.
        for (int i = 0; i < vRuleArray.length; i++) {
                _ruleList.add(vRuleArray[i]);
        }
    } //-- void setRule(Rule) 

    /**
     * Sets the value of field 'xpath'.
     * 
     * @param xpath the value of field 'xpath'.
     */
    public void setXpath(java.lang.String xpath)
    {
        this._xpath = xpath;
    } //-- void setXpath(java.lang.String) 

    /**
     * Method unmarshal
     * 
     * @param reader
     */
    public static com.qualara.util.junit.xml.diffrules.Nodeinfo unmarshal(java.io.Reader reader)
        throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException
    {
        // The Castor result is typed as Object, so it is cast to this class.
        return (com.qualara.util.junit.xml.diffrules.Nodeinfo) Unmarshaller.unmarshal(com.qualara.util.junit.xml.diffrules.Nodeinfo.class, reader);
    } //-- com.qualara.util.junit.xml.diffrules.Nodeinfo unmarshal(java.io.Reader) 

    /**
     * Method validate
     */
    public void validate()
        throws org.exolab.castor.xml.ValidationException
    {
        // A new Validator is made on every call. validate throws instead of returning a status.
        Validator validator = new Validator();
        validator.validate(this);
    } //-- void validate() 

}
