/*
 * Describes to Castor how a tuv element maps onto Tuv: its text body becomes the content, and the
 * attributes key, language, version and changed map to the fields of the same names. The
 * constructor builds one field descriptor per value, each with an anonymous handler that reads and
 * writes through Tuv's accessors and a validator giving its occurrence and type rules. Key and
 * language are required, while version and changed are optional. Installer.install reads each of
 * these five values from every Tuv this descriptor fills, and no compositor is set because tuv has
 * no child elements.
 */
package com.qualara.language.xml.tx;

/**
 * Class TuvDescriptor: the Castor class descriptor of Tuv, an element tuv
 * with the attributes key, language, version and changed, and the
 * translation text as its content.
 */
public class TuvDescriptor extends org.exolab.castor.xml.util.XMLClassDescriptorImpl {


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

    public TuvDescriptor() {
        super();
        _xmlName = "tuv";
        _elementDefinition = true;
        org.exolab.castor.xml.util.XMLFieldDescriptorImpl  desc           = null;
        org.exolab.castor.mapping.FieldHandler             handler        = null;
        org.exolab.castor.xml.FieldValidator               fieldValidator = null;

        //-- _content
        desc = new org.exolab.castor.xml.util.XMLFieldDescriptorImpl(java.lang.String.class, "_content", "PCDATA", org.exolab.castor.xml.NodeType.Text);
        // The content descriptor uses node type Text, so it binds the character data inside tuv
        // rather than an attribute. Unlike key and language, it gets no required flag and no
        // minimum.
        desc.setImmutable(true);
        handler = new org.exolab.castor.xml.XMLFieldHandler() {
            public java.lang.Object getValue( java.lang.Object object ) 
                throws IllegalStateException
            {
                Tuv target = (Tuv) object;
                return target.getContent();
            }
            public void setValue( java.lang.Object object, java.lang.Object value) 
                throws IllegalStateException, IllegalArgumentException
            {
                try {
                    Tuv target = (Tuv) object;
                    target.setContent( (java.lang.String) value);
                } catch (java.lang.Exception ex) {
                    // Failures surface as IllegalStateException carrying only the cause's text, as
                    // in every handler here.
                    throw new IllegalStateException(ex.toString());
                }
            }
            public java.lang.Object newInstance(java.lang.Object parent) {
                // No new object is needed, because Castor sets the String content directly.
                return null;
            }
        };
        desc.setSchemaType("string");
        desc.setHandler(handler);
        addFieldDescriptor(desc);

        //-- validation code for: _content
        fieldValidator = new org.exolab.castor.xml.FieldValidator();
        { //-- local scope
            org.exolab.castor.xml.validators.StringValidator typeValidator;
            typeValidator = new org.exolab.castor.xml.validators.StringValidator();
            fieldValidator.setValidator(typeValidator);
            // preserve keeps the translation text as written, including leading and trailing
            // spaces and line breaks.
            typeValidator.setWhiteSpace("preserve");
        }
        desc.setValidator(fieldValidator);

        //-- initialize attribute descriptors

        //-- _key
        desc = new org.exolab.castor.xml.util.XMLFieldDescriptorImpl(java.lang.String.class, "_key", "key", org.exolab.castor.xml.NodeType.Attribute);
        // key is an attribute, and setRequired with minOccurs 1 below makes a tuv without it fail.
        // Installer.install maps either Castor exception from that failure to LanguageException
        // code 2.
        desc.setImmutable(true);
        handler = new org.exolab.castor.xml.XMLFieldHandler() {
            public java.lang.Object getValue( java.lang.Object object ) 
                throws IllegalStateException
            {
                Tuv target = (Tuv) object;
                return target.getKey();
            }
            public void setValue( java.lang.Object object, java.lang.Object value) 
                throws IllegalStateException, IllegalArgumentException
            {
                try {
                    Tuv target = (Tuv) object;
                    // The key is stored exactly as written. Afterwards, Installer.install adds the
                    // plugin ID prefix only when the key has no prefix of its own.
                    target.setKey( (java.lang.String) value);
                } catch (java.lang.Exception ex) {
                    throw new IllegalStateException(ex.toString());
                }
            }
            public java.lang.Object newInstance(java.lang.Object parent) {
                return null;
            }
        };
        desc.setSchemaType("string");
        desc.setHandler(handler);
        desc.setRequired(true);
        desc.setMultivalued(false);
        addFieldDescriptor(desc);

        //-- validation code for: _key
        fieldValidator = new org.exolab.castor.xml.FieldValidator();
        // minOccurs 1 means exactly one key per tuv, since an XML attribute cannot repeat.
        fieldValidator.setMinOccurs(1);
        desc.setValidator(fieldValidator);

        //-- _language
        desc = new org.exolab.castor.xml.util.XMLFieldDescriptorImpl(java.lang.String.class, "_language", "language", org.exolab.castor.xml.NodeType.Attribute);
        // language follows the same rules as key: it is a required, single-valued String
        // attribute.
        desc.setImmutable(true);
        handler = new org.exolab.castor.xml.XMLFieldHandler() {
            public java.lang.Object getValue( java.lang.Object object ) 
                throws IllegalStateException
            {
                Tuv target = (Tuv) object;
                return target.getLanguage();
            }
            public void setValue( java.lang.Object object, java.lang.Object value) 
                throws IllegalStateException, IllegalArgumentException
            {
                try {
                    Tuv target = (Tuv) object;
                    target.setLanguage( (java.lang.String) value);
                } catch (java.lang.Exception ex) {
                    throw new IllegalStateException(ex.toString());
                }
            }
            public java.lang.Object newInstance(java.lang.Object parent) {
                return null;
            }
        };
        desc.setSchemaType("string");
        desc.setHandler(handler);
        desc.setRequired(true);
        desc.setMultivalued(false);
        addFieldDescriptor(desc);

        //-- validation code for: _language
        fieldValidator = new org.exolab.castor.xml.FieldValidator();
        fieldValidator.setMinOccurs(1);
        desc.setValidator(fieldValidator);

        //-- _version
        desc = new org.exolab.castor.xml.util.XMLFieldDescriptorImpl(java.lang.Integer.TYPE, "_version", "version", org.exolab.castor.xml.NodeType.Attribute);
        // version maps to a primitive int, so Tuv tracks separately whether it was set, through
        // hasVersion and deleteVersion.
        handler = new org.exolab.castor.xml.XMLFieldHandler() {
            public java.lang.Object getValue( java.lang.Object object ) 
                throws IllegalStateException
            {
                Tuv target = (Tuv) object;
                // Returning null when the version is unset lets the marshaller leave the attribute
                // out rather than write whatever getVersion holds.
                if (!target.hasVersion()) { return null; }
                return new java.lang.Integer(target.getVersion());
            }
            public void setValue( java.lang.Object object, java.lang.Object value) 
                throws IllegalStateException, IllegalArgumentException
            {
                try {
                    Tuv target = (Tuv) object;
                    // if null, use delete method for optional primitives 
                    if (value == null) {
                        // A null value clears the set flag instead of storing a number, because an
                        // int field cannot hold null.
                        target.deleteVersion();
                        return;
                    }
                    // Example: version="3" arrives as Integer 3 and is stored with setVersion(3).
                    target.setVersion( ((java.lang.Integer) value).intValue());
                } catch (java.lang.Exception ex) {
                    throw new IllegalStateException(ex.toString());
                }
            }
            public java.lang.Object newInstance(java.lang.Object parent) {
                return null;
            }
        };
        desc.setSchemaType("int");
        desc.setHandler(handler);
        // There is no setRequired call, so a tuv may omit version.
        desc.setMultivalued(false);
        addFieldDescriptor(desc);

        //-- validation code for: _version
        fieldValidator = new org.exolab.castor.xml.FieldValidator();
        { //-- local scope
            org.exolab.castor.xml.validators.IntValidator typeValidator;
            typeValidator = new org.exolab.castor.xml.validators.IntValidator();
            // The IntValidator is given no bounds here, so any int value passes.
            fieldValidator.setValidator(typeValidator);
        }
        desc.setValidator(fieldValidator);

        //-- _changed
        desc = new org.exolab.castor.xml.util.XMLFieldDescriptorImpl(java.util.Date.class, "_changed", "changed", org.exolab.castor.xml.NodeType.Attribute);
        // This inner handler works with Date objects; it is wrapped below so that the attribute
        // text is converted to and from Date.
        handler = new org.exolab.castor.xml.XMLFieldHandler() {
            public java.lang.Object getValue( java.lang.Object object ) 
                throws IllegalStateException
            {
                Tuv target = (Tuv) object;
                return target.getChanged();
            }
            public void setValue( java.lang.Object object, java.lang.Object value) 
                throws IllegalStateException, IllegalArgumentException
            {
                try {
                    Tuv target = (Tuv) object;
                    target.setChanged( (java.util.Date) value);
                } catch (java.lang.Exception ex) {
                    throw new IllegalStateException(ex.toString());
                }
            }
            public java.lang.Object newInstance(java.lang.Object parent) {
                // Supplies a fresh Date as the target object when Castor asks for one.
                return new java.util.Date();
            }
        };
        // desc receives the wrapper rather than the inner handler, so DateFieldHandler parses and
        // formats the dateTime text.
        handler = new org.exolab.castor.xml.handlers.DateFieldHandler(handler);
        desc.setImmutable(true);
        desc.setSchemaType("dateTime");
        desc.setHandler(handler);
        desc.setMultivalued(false);
        addFieldDescriptor(desc);

        //-- validation code for: _changed
        fieldValidator = new org.exolab.castor.xml.FieldValidator();
        // changed gets a validator with no type check and no minimum, so the attribute is
        // optional; Installer.install passes whatever getChanged returns to setStrings.
        desc.setValidator(fieldValidator);
    }


    //-----------/
    //- Methods -/
    //-----------/

    public org.exolab.castor.mapping.AccessMode getAccessMode() {
        return null;
    }

    public org.exolab.castor.mapping.FieldDescriptor getIdentity() {
        // As in SpsstxDescriptor, _identity is not assigned, so tuv has no identity field and this
        // returns null.
        return _identity;
    }

    public java.lang.Class getJavaClass() {
        return com.qualara.language.xml.tx.Tuv.class;
    }

    public java.lang.String getNameSpacePrefix() {
        // Both namespace getters return fields that are never assigned, so they give null and tuv
        // is matched in no namespace.
        return _nsPrefix;
    }

    public java.lang.String getNameSpaceURI() {
        return _nsURI;
    }

    public org.exolab.castor.xml.TypeValidator getValidator() {
        // Returning this makes the descriptor validate each Tuv through the field validators
        // registered in the constructor.
        return this;
    }

    public java.lang.String getXMLName() {
        // Returns "tuv", the name set in the constructor and matched against each child of spsstx.
        return _xmlName;
    }

    public boolean isElementDefinition() {
        return _elementDefinition;
    }

}
