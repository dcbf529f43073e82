package com.qualara.language.internal.manager.translators;

import java.util.Random;

/**
 * Translates into random text: each letter becomes a random letter of the
 * same case; everything else, such as {0} arguments, stays.
 */
public class RandomizerTranslator implements ITranslator
{
  private Random m_random = new Random();

  private int m_stringCount;

  public String getName()
  {
    return "Randomizer";
  }

  public String getCode()
  {
    return "x-rnd";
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
        char base = Character.isUpperCase(ch) ? 'A' : 'a';
        ch = (char) (base + m_random.nextInt(26));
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
