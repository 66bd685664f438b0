/*
 * Carries registry errors as a checked exception whose message may be a MessageFormat pattern.
 * Values arrive later through setSubstitutions, and the pattern is filled each time getMessage is
 * read.
 */
package com.ibm.eim;

import java.text.MessageFormat;

/**
 * Checked exception thrown by the registry functions. Its message may be a
 * pattern whose {0}, {1}, ... are filled from the substitutions when it is read.
 */
public class EimException extends Exception
{
  /** The values that fill the message pattern, or null. */
  private String[] substitutions;

  /**
   * Creates an exception with the given message or message pattern.
   * @param message the message, which may hold {0}, {1}, ... placeholders
   */
  public EimException(String message)
  {
    super(message);
  }

  /**
   * Creates an exception that wraps the given cause.
   * @param cause the exception that caused this one
   */
  public EimException(Throwable cause)
  {
    super(cause);
  }

  /**
   * Sets the values that fill the placeholders of the message.
   * @param substitutions the values, in placeholder order
   */
  public void setSubstitutions(String[] substitutions)
  {
    // The array is kept by reference, so later changes to its elements show up in the next
    // message.
    this.substitutions = substitutions;
  }

  /**
   * Returns the message with its placeholders filled, or as given when there
   * are no substitutions.
   * @return the message
   */
  public String getMessage()
  {
    String message = super.getMessage();
    if (substitutions == null || message == null)
      return message;
    // The cast passes the array as the varargs, so {0} takes its first element; pattern "{0}
    // missing" with {"o"} gives "o missing".
    return MessageFormat.format(message, (Object[]) substitutions);
  }
}
