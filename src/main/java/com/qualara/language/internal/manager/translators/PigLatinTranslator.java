/*
 * Rewrites text into Pig Latin one word at a time: translate scans each run of letters, moves the
 * run's leading non-vowels to its end followed by "ay", or appends "way" when the run starts with
 * a vowel, and copies every other character unchanged.
 */
package com.qualara.language.internal.manager.translators;

/**
 * Translates into Pig Latin: the leading consonants of each word move to its
 * end and "ay" follows; a word that starts with a vowel gets "way".
 */
public class PigLatinTranslator implements ITranslator
{
  /**
   * Only these ASCII letters count as vowels, so y and accented letters, which Character.isLetter
   * still puts inside words, count as consonants.
   */
  private static final String VOWELS = "aeiouAEIOU";

  private int m_stringCount;

  public String getName()
  {
    return "Pig Latin";
  }

  public String getCode()
  {
    return "x-pig";
  }

  public String translate(String value)
  {
    if (value == null)
    {
      return null;
    }
    StringBuffer out = new StringBuffer();
    int len = value.length();
    int iChar = 0;
    while (iChar < len)
    {
      if (!Character.isLetter(value.charAt(iChar)))
      {
        out.append(value.charAt(iChar++));
        continue;
      }
      int iEnd = iChar;
      while (iEnd < len && Character.isLetter(value.charAt(iEnd)))
      {
        ++iEnd;
      }
      String word = value.substring(iChar, iEnd);
      int iVowel = 0;
      while (iVowel < word.length() && VOWELS.indexOf(word.charAt(iVowel)) == -1)
      {
        ++iVowel;
      }
      // Example: "Hello, world" gives "elloHay, orldway". A run with no vowel, such as "my",
      // reaches iVowel == length and becomes "myay".
      if (iVowel == 0)
      {
        out.append(word).append("way");
      }
      else
      {
        out.append(word.substring(iVowel)).append(word.substring(0, iVowel)).append("ay");
      }
      iChar = iEnd;
    }
    return out.toString();
  }

  public void addStringCount()
  {
    ++m_stringCount;
  }
}
