package com.qualara.language.internal.manager.translators;

/**
 * Makes a pseudo-translation of the strings of one language into another.
 */
public interface ITranslator
{
  /**
   * @return the name the translator is known by.
   */
  String getName();

  /**
   * @return the code of the language the translation goes into.
   */
  String getCode();

  /**
   * @param value a text of the source language.
   * @return its translation.
   */
  String translate(String value);

  /**
   * Counts one more string translated.
   */
  void addStringCount();
}
