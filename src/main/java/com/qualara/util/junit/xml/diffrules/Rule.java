package com.qualara.util.junit.xml.diffrules;

/**
 * Class Rule: a rule of a Nodeinfo.
 */
public class Rule implements java.io.Serializable {


      //----------------/
     //- Constructors -/
    //----------------/

    public Rule()  {
        super();
    } //-- com.qualara.util.junit.xml.diffrules.Rule()

}
