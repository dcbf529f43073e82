package com.qualara.util.csv;

import java.util.Iterator;

public class LineParser implements Iterator
{
  private String     m_quoteCharacters;
  private char       m_separator;
  private char[]     m_line;
  private int        m_nextPosition;
  private int        m_endPosition;
  private String     m_nextString;
  
  /**
   * Constructor.   Separator is the default (a comma).  Will process single and double quotes.
   *
   * @param line to parse
   */
  public LineParser(String line)
  {
    this(line, ',', "\"'");
  }
  
  /**
   * Constructor
   *
   * @param line to parse
   * @param separator to use, default is comma.
   * @param quoteChars string of quoting characters.  Default is double and single quote marks.
   */
  public LineParser(String line, char separator, String quoteChars)
  {
    super();
    
    m_line = line.toCharArray();
    m_separator = separator;
    m_quoteCharacters = quoteChars;
    
    m_nextPosition = 0;
    m_endPosition = m_line.length;
    
    doNext();
  }
  
  /**
   * Actually does the next text processing
   */
  private void doNext()
  {
    if (m_nextPosition == m_endPosition)
    {
      m_nextString = null;
      return;
    }
    
    int start = m_nextPosition;
    int end = m_endPosition;
    
    boolean done = false;
    final int normal=0, inQuote=1, endQuote=2;
    int state = normal;
    char quote = 0;
    
    end = m_endPosition;
    while (m_nextPosition < m_endPosition && ! done)
    {
      char ch = m_line[m_nextPosition];
      boolean isQuote = m_quoteCharacters.indexOf(ch) != -1;
      boolean isSeperator = (ch == m_separator);
      
      switch (state)
      {
        case normal:
          if (isQuote && new String(m_line, start, m_nextPosition-start).trim().length() == 0)
          {
            // a quote opens the field only before its text; text starts after it
            quote = ch;
            start = m_nextPosition+1;
            state = inQuote;
          }
          else
          {
            if (isSeperator)
            {
              end = m_nextPosition;
              done = true;
            }
          }
          break;
          
        case inQuote:
          // text ends before the quote that opened it
          if (ch == quote)
          {
            end = m_nextPosition;
            state = endQuote;
          }
          break;
          
        case endQuote:
          // skip to the next separator
          if (isSeperator)
          {
            done = true;
          }
          break;
      }
      
      m_nextPosition++;
    }
    
    // Make the string.  We take out surrounding quotes.
    m_nextString = new String(m_line, start, end-start);
  }
  
  public boolean hasNext()
  {
    return m_nextString != null;
  }
  
  public Object next()
  {
    String result = m_nextString;
    doNext();
    
    return result.trim();
  }
  
  public void remove(){};
}
