/*
 * Describes to Castor how a spsstx element maps onto Spsstx. The constructor registers one field
 * descriptor for the description text and one for the repeated tuv children, each with a handler
 * that reads and writes through Spsstx's accessors and a validator. Both are also added as
 * sequence elements, so description must come before the tuv elements. While unmarshalling, Castor
 * creates a Tuv through the list handler, fills it using TuvDescriptor, then passes it to
 * setValue, which appends it; the getters below report the fixed element name, no namespace, and
 * this object as validator.
 */
package com.qualara.language.xml.tx;

/**
 * Class SpsstxDescriptor: the Castor class descriptor of Spsstx, an
 * element spsstx with an element description and a list of elements tuv.
 */
public class SpsstxDescriptor extends org.exolab.castor.xml.util.XMLClassDescriptorImpl {


    //--------------------------/
    //- Class/Member Variables -/
    //--------------------------/

    /**
     * Field _elementDefinition.
     */
    private boolean _elementDefinition;

    /**
     * Field _nsPrefix.
     */
    private java.lang.String _nsPrefix;

    /**
     * Field _nsURI.
     */
    private java.lang.String _nsURI;

    /**
     * Field _xmlName.
     */
    private java.lang.String _xmlName;

    /**
     * Field _identity.
     */
    private org.exolab.castor.xml.XMLFieldDescriptor _identity;


    //----------------/
    //- Constructors -/
    //----------------/

    public SpsstxDescriptor() {
        super();
        // This element name is matched on input and written on output; the namespace fields are
        // never set, so the element belongs to no namespace.
        _xmlName = "spsstx";
        _elementDefinition = true;

        //-- set grouping compositor
        setCompositorAsSequence();
        // desc, handler and fieldValidator are reused for each field in turn, and each is replaced
        // before the next field is registered.
        org.exolab.castor.xml.util.XMLFieldDescriptorImpl  desc           = null;
        org.exolab.castor.mapping.FieldHandler             handler        = null;
        org.exolab.castor.xml.FieldValidator               fieldValidator = null;

        //-- initialize element descriptors

        //-- _description
        desc = new org.exolab.castor.xml.util.XMLFieldDescriptorImpl(java.lang.String.class, "_description", "description", org.exolab.castor.xml.NodeType.Element);
        desc.setImmutable(true);
        handler = new org.exolab.castor.xml.XMLFieldHandler() {
            public java.lang.Object getValue( java.lang.Object object ) 
                throws IllegalStateException
            {
                Spsstx target = (Spsstx) object;
                return target.getDescription();
            }
            public void setValue( java.lang.Object object, java.lang.Object value) 
                throws IllegalStateException, IllegalArgumentException
            {
                try {
                    Spsstx target = (Spsstx) object;
                    target.setDescription( (java.lang.String) value);
                } catch (java.lang.Exception ex) {
                    // Any failure, such as a value that is not a String, is rethrown carrying only
                    // the cause's text.
                    throw new IllegalStateException(ex.toString());
                }
            }
            // Returns null because the String value is built from the element text itself rather
            // than filled into a new object.
            public java.lang.Object newInstance(java.lang.Object parent) {
                return null;
            }
        };
        desc.setSchemaType("string");
        desc.setHandler(handler);
        desc.setMultivalued(false);
        addFieldDescriptor(desc);
        addSequenceElement(desc);

        //-- validation code for: _description
        fieldValidator = new org.exolab.castor.xml.FieldValidator();
        { //-- local scope
            org.exolab.castor.xml.validators.StringValidator typeValidator;
            typeValidator = new org.exolab.castor.xml.validators.StringValidator();
            fieldValidator.setValidator(typeValidator);
            // preserve keeps the description's spaces and line breaks exactly as written, with no
            // trimming or collapsing.
            typeValidator.setWhiteSpace("preserve");
        }
        desc.setValidator(fieldValidator);

        //-- _tuvList
        desc = new org.exolab.castor.xml.util.XMLFieldDescriptorImpl(com.qualara.language.xml.tx.Tuv.class, "_tuvList", "tuv", org.exolab.castor.xml.NodeType.Element);
        handler = new org.exolab.castor.xml.XMLFieldHandler() {
            public java.lang.Object getValue( java.lang.Object object ) 
                throws IllegalStateException
            {
                Spsstx target = (Spsstx) object;
                // Returns the whole collection for marshalling, which writes one tuv element per
                // entry.
                return target.getTuv();
            }
            public void setValue( java.lang.Object object, java.lang.Object value) 
                throws IllegalStateException, IllegalArgumentException
            {
                try {
                    Spsstx target = (Spsstx) object;
                    // Called once per tuv element, so each call appends and input order is kept.
                    target.addTuv( (com.qualara.language.xml.tx.Tuv) value);
                } catch (java.lang.Exception ex) {
                    throw new IllegalStateException(ex.toString());
                }
            }
            public void resetValue(Object object) 
                throws IllegalStateException, IllegalArgumentException
            {
                try {
                    Spsstx target = (Spsstx) object;
                    // Clears every tuv entry when Castor resets the field.
                    target.removeAllTuv();
                } catch (java.lang.Exception ex) {
                    throw new IllegalStateException(ex.toString());
                }
            }
            public java.lang.Object newInstance(java.lang.Object parent) {
                return new com.qualara.language.xml.tx.Tuv();
            }
        };
        desc.setSchemaType("list");
        desc.setComponentType("com.qualara.language.xml.tx.Tuv");
        desc.setHandler(handler);
        desc.setMultivalued(true);
        addFieldDescriptor(desc);
        addSequenceElement(desc);

        //-- validation code for: _tuvList
        fieldValidator = new org.exolab.castor.xml.FieldValidator();
        // Zero tuv elements are allowed; Installer.install then loops no times and returns empty
        // results.
        fieldValidator.setMinOccurs(0);
        desc.setValidator(fieldValidator);
    }


    //-----------/
    //- Methods -/
    //-----------/

    public org.exolab.castor.mapping.AccessMode getAccessMode() {
        return null;
    }

    /**
     * _identity is not assigned anywhere in this class, so there is no identity field and this
     * returns null.
     */
    public org.exolab.castor.mapping.FieldDescriptor getIdentity() {
        return _identity;
    }

    public java.lang.Class getJavaClass() {
        return com.qualara.language.xml.tx.Spsstx.class;
    }

    public java.lang.String getNameSpacePrefix() {
        return _nsPrefix;
    }

    public java.lang.String getNameSpaceURI() {
        return _nsURI;
    }

    /**
     * The descriptor validates instances itself, applying the field validators set up in the
     * constructor.
     */
    public org.exolab.castor.xml.TypeValidator getValidator() {
        return this;
    }

    public java.lang.String getXMLName() {
        return _xmlName;
    }

    public boolean isElementDefinition() {
        return _elementDefinition;
    }

}
