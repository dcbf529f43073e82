/*
 * Accumulates values into one delimited line of text, with a configurable separator, optional
 * quotes around each value and an optional character that is doubled inside quoted values. The
 * static helpers build, buildQuoted and buildSQL each create a builder, append a whole collection
 * and return the text. Every append call first adds the separator if the buffer already holds
 * text, then the value. buildSQL and appendUnicode turn values into SQL string literals through
 * DAOUtil.toLiteral, which may open a database connection on first use.
 */
package com.qualara.util.csv;

import com.qualara.util.NullUtil;
import com.qualara.util.dao.DAOUtil;

import java.io.PrintWriter;
import java.util.Collection;
import java.util.Iterator;

/*
 * Builds a single delimited line of text.
 *
 * The separator string, as well as the quote string, is configurable.
 * With a null quote string no quotes are put around each element.
 * When quoting, an escape character, if set, is doubled wherever it
 * occurs inside an element.
 */

public class LineBuilder 
{
  private StringBuilder      m_str;
  private String  m_quote     = "\"";
  private String  m_separator = ",";
  /**
   * Zero means no escape character; doubling happens only when this is non-zero and quoting is on.
   */
  private char    m_escapedChar = (char)0;

  public LineBuilder() { 
    m_str = new StringBuilder(); 
  }

  public LineBuilder( String separator ) { 
    this(); 
    // Giving a separator turns quoting off; the two-argument constructor sets the quote back
    // afterwards.
    m_quote = null;
    m_separator = separator;
  };

  public LineBuilder( String separator, String quote ) { 
    this( separator ); 
    m_quote = quote;
  };

  public void setEscapedChar( char escapedChar )
  {
    m_escapedChar = escapedChar;
  }

  public char getEscapedChar()
  {
    return m_escapedChar;
  }

  public static String build( Collection<? extends Object> items )
  {
    LineBuilder lb = new LineBuilder(",");
    lb.append(items);
    return lb.toString();
  }

  public static String buildQuoted( Collection<? extends Object> items )
  {
    LineBuilder lb = new LineBuilder( ",", "\"" );
    // With a single quote as escape, an item it's becomes "it''s" in the output.
    lb.setEscapedChar('\'');
    lb.append(items);
    return lb.toString();
  }

  public static String buildSQL( Collection items )
  {
    LineBuilder lb = new LineBuilder(",");
    if(items != null)
      for(Iterator it = items.iterator(); it.hasNext(); )
      {
        String  str = null;
        Object  i = it.next();
        // A null item passes null on, and toLiteral then yields an empty quoted literal.
        if(i == null) lb.appendUnicode(str);
        else{
          str = i.toString();
          lb.appendUnicode(str);
        }
      }
    return lb.toString();
  }

  public void appendUnicode( String str )
  {
    // The separator is decided by buffer length, so an empty first value written without quotes
    // leaves the buffer empty: append("") then append("a") gives a rather than ,a.
    if(m_str.length() > 0)
      m_str.append(m_separator);
    m_str.append(DAOUtil.toLiteral(str));
  }


  public void append( String str )
  {
    if( m_str.length() > 0 )
      m_str.append( m_separator );

    if( m_quote != null )
      m_str.append( m_quote );

    // A null value still gets its quotes when quoting is on, giving "" for the default quote.
    if( str != null ) 
    {
      int strlen = str.length();
      if( m_quote != null && m_escapedChar != 0 )
      {
        for( int i = 0; i < strlen; i++ )
        {
          char ch = str.charAt(i);
          if( ch == m_escapedChar )
            m_str.append( m_escapedChar );
          m_str.append( ch );
        }
      }
      else
        m_str.append(str);
    }
    
    if( m_quote != null )
      m_str.append( m_quote );
  }

  public void append( int val )
  {
    append( Integer.toString( val ) );
  }

  public void append( Collection<? extends Object> collection )
  {
    if (collection == null) return;
    
    for( Iterator<? extends Object> it = collection.iterator(); it.hasNext(); )
    {
      // Each element goes through toString, so a null element throws NullPointerException.
      append( it.next().toString() );
    }
  }

  public void append( Object[] objects )
  {
    if (objects == null) return;
    
    int nObjects = objects.length;
    for( int iObjects = 0; iObjects < nObjects; iObjects++ ) {
      Object object = objects[iObjects];
      append( NullUtil.toString(object) );
    }
  }

  public void render( PrintWriter out )
  {
    // println adds the platform line separator after the built text.
    out.println( toString() );
  }

  public String toString()
  {
    return m_str.toString();
  }
}
