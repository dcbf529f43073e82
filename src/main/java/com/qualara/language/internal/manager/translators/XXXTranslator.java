/*
 * Masks text by turning every letter into x, or X when it is upper case, while digits, spaces,
 * punctuation and braces pass through, so the result keeps the length and layout of the input.
 */
package com.qualara.language.internal.manager.translators;

/**
 * Translates each letter into x (X in upper case); everything else, such as
 * {0} arguments, stays.
 */
public class XXXTranslator implements ITranslator
{
  private int m_stringCount;

  public String getName()
  {
    return "XXX";
  }

  public String getCode()
  {
    return "x-xxx";
  }

  public String translate(String value)
  {
    if (value == null)
    {
      return null;
    }
    StringBuffer out = new StringBuffer(value.length());
    for (int iChar = 0; iChar < value.length(); iChar++)
    {
      char ch = value.charAt(iChar);
      if (Character.isLetter(ch))
      {
        // Letters without case, as in many scripts, fail isUpperCase and become x.
        ch = Character.isUpperCase(ch) ? 'X' : 'x';
      }
      out.append(ch);
    }
    return out.toString();
  }

  public void addStringCount()
  {
    ++m_stringCount;
  }
}
