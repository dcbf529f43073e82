/*
 * Detects the database product from a connection's metadata and records per-product flags that the
 * instance methods report. All state is static, so every instance reports the settings of the last
 * inspection that ran. The constructor clears the flags, reads the product name and sets flags for
 * the first product rule that matches. Without force, inspection happens only once per class load
 * and later instances keep the earlier results.
 */
package com.qualara.util.dao;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.SQLException;

public class DBQuirks {   

    /**
     * When true, the constructor prints the product name, version, driver and URL to standard
     * output.
     */
    public static boolean   m_verbose=false;   
       
    private static boolean s_cloudscape=false;   
    private static boolean s_os400Procedures=false;   
    private static boolean s_oracle=false;   
    private static boolean s_db2=false;   
    private static boolean s_postgres=false;   
    private static boolean s_sqlserver=false;   
    private static boolean s_sybase=false;   
       
    private static boolean s_alreadyRun = false;   
   
    /**
     * Fixed constant returned by the static getter; the instance method unicodeEscapeChar returns
     * s_unicodeEscape, which clear and the constructor may set.
     */
    private static final String s_unicodeEscapeChar="";   
    private static String s_unicodeEscape = "";   
    private static String s_default_timeStampPattern = "''{0}''";   
    private static String s_timeStampPattern = s_default_timeStampPattern;   
   
    /**
     * Codes treated as duplicate-key errors by isDuplicate.
     */
    private static String s_SQLCodeDuplicate = "23000";   
    private static String s_SQLStateUniqueViolation = "23505";   
   
    public static final String getTimeStampLiteralPattern(){   
        return( s_timeStampPattern );   
    }   
   
    public static final String getUnicodeEscapeChar(){   
        return( s_unicodeEscapeChar );   
    }   
       
    public DBQuirks( Connection      connection ){   
        this( connection, false );   
    }   
   
    /**
     * Inspects the database behind the connection; unless forced,
     * this only happens once.
     */
    public DBQuirks( Connection      connection,  
                      boolean    force )    
    {   
        if( force )   
            s_alreadyRun = false;   
        // Returning here leaves the flags from the earlier inspection untouched.
        if( s_alreadyRun )   
            return;   
       
        clear();   
       
        // If reading metadata fails, the name stays unknown, no product rule matches and the
        // defaults set by clear remain.
        String  productName = "unknown";   
        String  productVersion = "?";   
        String  url = "?";   
        String  driver = "?";   
        try{   
            DatabaseMetaData    dbmd;   
            dbmd = connection.getMetaData();   
                // It is often valuable to see what type of external database we are using.   
            productName     = dbmd.getDatabaseProductName();   
            productVersion  = dbmd.getDatabaseProductVersion();   
            url             = dbmd.getURL();   
            driver          = dbmd.getDriverName();   
        }   
        catch( SQLException eSQL ){   
            eSQL.printStackTrace();   
        }   
        if(m_verbose){   
            System.out   
                .println(("database is " + productName + " Version: " + productVersion));   
            System.out.println("\tdriver: " + driver);   
            System.out.println("\t   url: " + url);   
        }   
        //   
        // Specific database instrospection   
        //   
        if (productName.startsWith("Oracle")) {   
            s_oracle = true;   
            // Replaces the default timestamp pattern that DAOUtil.toLiteral(Date) formats with.
            s_timeStampPattern="";   
        }   
        else     
                if( productName.indexOf("AS/400") != -1) {   
                    s_os400Procedures = true;   
                    s_hasStoredProcedures = false;   
                }   
                else if( productName.startsWith("DB2") ){   
                    s_db2 = true;   
                    s_hasStoredProcedures = false;   
                }   
                else if( productName.equalsIgnoreCase("Microsoft SQL Server") ){   
                    s_sqlserver = true;   
                    s_unicodeEscape = "";   
                }   
                else if( productName.startsWith("PostgreSQL") ){   
                    s_postgres = true;   
                    s_hasStoredProcedures = false;   
                }   
                else if( productName.startsWith("DBMS:cloudscape") ) {   
                    s_cloudscape = true;   
                    s_hasStoredProcedures = false;   
                }   
                else if( productName.startsWith("SYBASE") )   
                    s_sybase = true;   
                else if( productName.equalsIgnoreCase("ACCESS") )   
                    ; // no worries.   
       
        // Marked done even after a metadata failure, so later unforced constructions skip
        // inspection.
        s_alreadyRun = true;   
    }   
   
    private void clear(){   
        s_cloudscape = s_os400Procedures =     
        s_oracle = s_db2 =     
        s_postgres = s_sqlserver =     
        s_sybase = false;   
           
        s_unicodeEscape = "";   
        s_timeStampPattern = s_default_timeStampPattern;   
        // Stored procedures count as available unless a product rule below turns them off.
        s_hasStoredProcedures = true;   
    }   
   
    public boolean canGetBytesFromBLOB()   
    {   
        // Not possible on Oracle and OS/400.   
        if(s_oracle || s_os400Procedures )   
            return( false );   
        return( true );   
    }   
   
    public boolean transactionalBLOB(){   
        if(s_postgres)   
            return( true );   
        return( false );   
    }   
   
    public boolean hasStoredProcedures(){   
        return s_hasStoredProcedures;   
    }   
    /**
     * Package-private static, read by hasStoredProcedures; it stays false until a constructor has
     * run clear.
     */
    static boolean   s_hasStoredProcedures;    
   
    public boolean oraclePortableCallable(){   
        if(s_oracle)   
            return( true );   
        return( false );   
    }   
   
    public boolean os400Procedures(){   
        if(s_os400Procedures)   
            return( true );   
        return( false );   
    }   
   
    public boolean db2NTProcedures(){   
        if(s_db2)   
            return( true );   
        return( false );   
    }   
   
    public boolean dataSourceRequiresASForEmbeddedSELECT(){   
        if(s_oracle)   
            return( false );   
        return( true );   
    }   
   
    public final String unicodeEscapeChar(){   
        return( s_unicodeEscape );   
    }   
   
    public static boolean isDuplicate(String sqlCode)   
    {   
      // Exact matches of 23000 or 23505 only; a null code throws NullPointerException from
      // compareTo.
      return(s_SQLCodeDuplicate.compareTo(sqlCode)==0 || s_SQLStateUniqueViolation.compareTo(sqlCode)==0);   
    }    
   
}
