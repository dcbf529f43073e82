/*
 * Builds SQL literals and keeps the shared DBQuirks instance that describes the current database.
 * The first literal request calls ensureDBQuirks, which borrows a connection from
 * ConnectionProviderProvider, inspects it through newDatabase and closes it. newDatabase replaces
 * the quirks and notifies every registered ChangeListener with an event whose source is the new
 * DBQuirks.
 */
package com.qualara.util.dao;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.CharacterIterator;
import java.text.MessageFormat;
import java.text.StringCharacterIterator;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class DAOUtil{   
   
    /**
     * Doubles single quotes so the text can sit inside an SQL string literal.
     */
    public static String prepareStringForSQL( String src )  {   
        if( src==null ) return( src );   
        StringBuffer buff = new StringBuffer();   
        CharacterIterator iter = new StringCharacterIterator(src);   
        // Each single quote is written twice, so O'Brien becomes O''Brien.
        for( char ch=iter.first(); ch!=CharacterIterator.DONE; ch=iter.next() ){   
            if(ch == '\'')buff.append(ch);   
            buff.append(ch);   
        }   
        return( buff.toString() );   
    }   
   
    public static final String toLiteral( String in ){   
        ensureDBQuirks();   
        StringBuffer result = new StringBuffer();   
        // The literal is a leading space, the current escape string from DBQuirks, then the
        // escaped text between single quotes.
        result.append(" ");   
        result.append(s_dbQuirks.unicodeEscapeChar());   
        result.append('\'');   
        if (in != null){   
            result.append(prepareStringForSQL( in ));   
        }   
        result.append('\'');   
        return result.toString();   
    }   
   
    private static void ensureDBQuirks(){   
        if (s_dbQuirks == null){   
            Connection connection = null;   
            try {   
                // The connection serves only to read database metadata and is always closed in the
                // finally block.
                connection = ConnectionProviderProvider.getConnection();    
                newDatabase(connection);   
            }   
            catch (SQLException e) {   
                e.printStackTrace();   
            }finally{   
                if (connection != null){   
                    try {   
                        connection.close();   
                    }   
                    catch (SQLException e) {   
                        e.printStackTrace();   
                    }   
                }   
            }   
        }   
    }   
   
    public static String toLiteral ( Date in ){   
        ensureDBQuirks();   
        // The default pattern is ''{0}''; in MessageFormat a doubled quote stands for one literal
        // quote, so the timestamp text comes out between single quotes.
        String timestampPattern = DBQuirks.getTimeStampLiteralPattern();   
        Timestamp timestamp = toSqlTime( in );   
        Object[] args = {timestamp.toString()};   
        return(MessageFormat.format(timestampPattern, args));   
    }   
   
    public static Timestamp toSqlTime( Date in ){   
        if (in == null)   
            return(null);   
        else   
            return( new Timestamp( in.getTime() ) );   
    }   
    public static final void addChangeListener( ChangeListener changeListener ){   
        s_changeListeners.add( changeListener );   
    }   
   
    public static final void removeChangeListener( ChangeListener changeListener ){   
        s_changeListeners.remove( changeListener );   
    }   
   
    /**
     * A HashSet, so adding the same listener twice registers it once.
     */
    private static HashSet s_changeListeners = new HashSet();   
    static DBQuirks s_dbQuirks;   
    private static final boolean s_debug = false;   
   
    public static final void newDatabase(Connection connection){   
        synchronized( DAOUtil.class ){   
            // Forcing makes DBQuirks inspect the connection again even if it ran before.
            s_dbQuirks = new DBQuirks( connection, true );   
        }   
        // Listeners are called outside the lock, each with its own ChangeEvent.
        fireChange( s_dbQuirks );   
    }   
   
    public static final void fireChange( DBQuirks dbQuirks ){   
        for (Iterator i = s_changeListeners.iterator(); i.hasNext(); ){   
           ChangeListener changeListener = (ChangeListener) i.next();   
           ChangeEvent changeEvent = new ChangeEvent( dbQuirks );   
           changeListener.stateChanged( changeEvent );   
        }   
    }   
   
    public static String getUnicodeEscapeChar ()   
    {   
         // Reads the field directly without ensureDBQuirks, so it needs newDatabase or a toLiteral
         // call to have run first.
         return s_dbQuirks.unicodeEscapeChar();   
    }   
   
    public static boolean isDuplicateSQLCode (String sqlCode)   
    {   
      return DBQuirks.isDuplicate(sqlCode);   
    }   
   
    public static DBQuirks getDbQuirks(){   
        return s_dbQuirks;   
    }   
}
