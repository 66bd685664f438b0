package com.ibm.eim.jndi;

import com.ibm.eim.EimException;
import com.ibm.eim.RegistryAlias;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 
 * Utility class used to perform various string-related
 * function.
 * @ibm-private-in-use
 */
class StringUtil
{

  static protected String copyright()
  {
    return " Licensed Materials - Property of IBM, 5722SS1 (C) COPYRIGHT"+
      " 2003, 2003 All Rights Reserved. US Government Users restricted Rights -"+ 
      "  Use, Duplication or Disclosure restricted by GSA ADP Schedule "+
      "Contract with IBM Corp.";
  }

  /**
   * Searches the provided string for the provided XML tag and extracts the value
   * between the opening/closing tag.
   * @param tagName The name of the tag to extract the value for
   * @param dataString The string to parse
   * @ibm-private-in-use
   */
  static String extractTagValue(String tagName, String dataString)
  {
    if (dataString == null)
      return null; //nothing to parse, return null
    // Tag names match case-insensitively, but the value is cut from the original string so its
    // case is kept. Only the first start tag and the first end tag count. For
    // "<aliasType>DNS</aliasType>", the start is at 0, the start tag is 11 chars long and the end
    // tag is at 14, so the value is "DNS".
    String tempString = dataString.toLowerCase();
    String startTag = "<"+tagName+">";
    String endTag = "</"+tagName+">";
    int startTagLocation = tempString.indexOf(startTag.toLowerCase()); 
    int endTagLocation = tempString.indexOf(endTag.toLowerCase());
    // A missing tag, or an end tag that comes before the start tag, gives null rather than an
    // exception.
    if (startTagLocation == -1 || endTagLocation == -1 || startTagLocation > endTagLocation)
    {
      return null;
    }
    return dataString.substring(startTagLocation+startTag.length(),
        endTagLocation);
  }


  
  /**
   * Generate a message digest of the given string and return it as an
   * upper case hex string.
   * @param src The input string
   * @param algorithmName the message digest algorithm name
   * @return the message digest
   * @exception EimException if the algorithm is not available
   * @ibm-private-in-use
   */
  static String hash(String src, String algorithmName) throws EimException
  {
    // getBytes() uses the platform default charset, so a non-ASCII input can hash differently on
    // hosts with different defaults.
    byte buffer[] = src.getBytes();  

    try {
      MessageDigest algorithm = MessageDigest.getInstance(algorithmName);
      algorithm.reset();
      algorithm.update(buffer);
      byte digest[] = algorithm.digest();
      StringBuffer hexString = new StringBuffer(100);
      int i;
      String s;
      for (i = 0; i < digest.length; i++) {
        // The mask stops sign extension of negative bytes: -1 becomes "ff", not "ffffffff".
        s = Integer.toHexString(0xff & digest[i]);
        // A single hex digit is padded, so 0x0a gives "0a" and each byte always takes exactly two
        // characters.
        if (s.length() == 1) hexString.append("0");
        hexString.append(s);
      }
      return hexString.toString().toUpperCase();
    } catch (NoSuchAlgorithmException e) {
      throw new EimException(e);
    }
  }

  /**
   * Checks the provided name to determine if it contains invalid characters which should not
   * be allowed across the JNDI wire.
   *
   * @param name The name to check
   * @return true if invalid, false otherwise
   */
  static boolean isInvalidName(String name)
  {
    // Any of these characters makes a name invalid.
    final char restrictedNameCharacters[] = 
      new char[] { ',', '=', '+', '>', '<', '#', ';', '\\', '*' }; 
    // The null and empty check must run first, so indexOf below never sees a null name.
    if (isInvalidParm(name))
      return true;
    int currentChar;
    for (currentChar = 0; currentChar < restrictedNameCharacters.length; currentChar++)
    {
      if (name.indexOf(restrictedNameCharacters[currentChar]) != -1)
        return true;
    }
    return false;
  }

  /**
   * Verifies that the provided value is not null, zero length, and does not contain
   * invalid characters that should not be allowed in a name.
   * @param currentAPI The name of the API.
   * @param name The name to check.
   * @exception EimException Thrown if the parameter is null, zero length,
   * or contains an invalid character.
   *
   * @ibm-private-in-use
   */
  static void checkName(String currentAPI, String name) throws EimException
  {
    if (isInvalidName(name))
    {
      EimException eim =
        new EimException("{0}: parameter {1} with value ({2}) is null, zero length, or contains invalid characters");
      eim.setSubstitutions(new String[] { currentAPI, "name", name });
      throw eim;
    }
  }


  /**
   * Verifies that the provided value is not null and not zero length.
   * @param currentAPI the name of the API.
   * @param parameter the name of the parm to check.
   * @param value the value to check.
   * @exception EimException Thrown if the parameter is null or zero length.
   *
   * @ibm-private-in-use
   */
  static void checkParm(String currentAPI, 
      String parameter, String value) throws EimException
  {
    if (isInvalidParm(value))
    {
      EimException eim =
        new EimException("{0}: parameter {1} with value ({2}) is null, zero length, or contains invalid characters");
      eim.setSubstitutions(new String[]{ currentAPI, parameter, value });
      throw eim;
    }
  }

  /**
   * Checks the provided parm to determine if it is null or zero length.
   * @param value the value to check
   * @return true if invalid, false otherwise
   */
  static boolean isInvalidParm(String value)
  {
    if (value == null || value.length() == 0)
      return true;
    return false;
  }

  /**
   * Constructs a RegistryAlias object based on the provided XML
   * data from the LDAP directory.
   * @param registryAliasName The XML definition from the LDAP
   * server.
   * @return the RegistryAlias reconstructed from the provided
   * XML.
   */
  static RegistryAlias buildRegistryAlias(String registryAliasName)
  {
    // A missing tag gives a null type or value in the resulting alias; no exception is thrown.
    String aliasType = extractTagValue("aliasType", registryAliasName);
    String aliasValue = extractTagValue("aliasValue", registryAliasName);
    return new RegistryAlias(aliasValue, aliasType);
  }

  /**
   * Converts a RegistryAlias object into a formatted
   * XML string to be used as an attribute on an LDAP
   * object.
   * @param currentAPI The name of the API
   * @param alias the RegistryAlias object
   * @return the XML formatted string
   * @exception EimException if the alias, its type or its name is missing or invalid
   */
  static String buildRegistryAliasAttribute(String currentAPI, RegistryAlias alias)
         throws EimException
  {
    if (alias == null)
    {
      EimException eim =
        new EimException("{0}: parameter {1} with value ({2}) is null, zero length, or contains invalid characters");
      eim.setSubstitutions(new String[] { currentAPI, "ibm-eimregistryaliases", null });
      throw eim;
    }
    // Empty type and name are rejected here; buildTag below then rejects null and angle brackets,
    // which would corrupt the tags extractTagValue reads back.
    checkParm(currentAPI, "ibm-eimregistryaliases", alias.getType());
    checkParm(currentAPI, "ibm-eimregistryaliases", alias.getName());
    return 
      buildTag("aliasType", alias.getType())+
      buildTag("aliasValue", alias.getName());
  }

  /**
   * Builds an XML tag with the provided data by placing the
   * data in between the opening/closing tag.
   * @param tagName The name of the tag to build.
   * @param value The data in the tag.
   * @return the built XML tag
   * @exception EimException If the value is null or contains '<' or '>'.
   */
  static String buildTag(String tagName, String value) throws EimException
  {
    if (value == null || value.indexOf('<') != -1 || value.indexOf('>') != -1)
    {
      EimException eim =
        new EimException("{0}: parameter {1} with value ({2}) is null, zero length, or contains invalid characters");
      // There is no API name at this point, so the first substitution is empty.
      eim.setSubstitutions(new String[]{ "", tagName, value });
      throw eim;
    }
    return "<"+tagName+">"+value+"</"+tagName+">";
  }

  /**
   * Builds a new string from the provided string that escapes
   * all the characters for searching.
   * @param searchString the search string to escape
   * @return the new search string with searchable characters
   * added.
   */
  static String buildSearchableString(String searchString)
  {
    // The backslash must be escaped first; otherwise the backslashes added before the parentheses
    // would be doubled.
    String tempString = replace(searchString, "\\", "\\\\");
    tempString = replace(tempString, "(", "\\(");
    tempString = replace(tempString, ")", "\\)");
    return tempString;
  }

  /**
   * Escape the restricted characters in the provided distinguished name.
   * @param dn the distinguished name
   * @return the escaped distinguished name
   */
  static String getEscapedDnValue(String dn)
  {
    // Only the first '=' separates key from value, and a DN ending in '=' or lacking one is
    // returned unchanged.
    int equalsPos = dn.indexOf("=");
    if (equalsPos == -1 || dn.length() <= equalsPos+1)
      return dn;
    String key = dn.substring(0, equalsPos).toUpperCase();
    String value = dn.substring(equalsPos+1);
    // Only a fully quoted value is escaped, and its quotes are removed. For example, cn="a,b"
    // becomes CN=a\,b.
    if (value.startsWith("\"") && value.endsWith("\""))
    {
      value = value.substring(1, value.length()-1);
      // The backslash comes first in this list so the backslashes added for later characters are
      // not escaped again.
      String restrictedValues[] = new String[] { "\\", ",", "+", "\"", "<", ">", ";" };
      int currentRestrictedValues;
      for (currentRestrictedValues = 0; 
        currentRestrictedValues < restrictedValues.length; 
          currentRestrictedValues++)
      {
        value = replace(value, 
                restrictedValues[currentRestrictedValues],
                "\\"+restrictedValues[currentRestrictedValues]);
      }
    }
    return key+"="+value;
  }

  /**
   * Replaces a sub string in the entire inputString with the given new string
   * @param inputString the entire input string
   * @param oldString the old string to replace
   * @param newString the new string 
   * @return the modified input string
   * 
   */
  static String replace(String inputString, 
                  String oldString, 
                    String newString) 
  {
    if (inputString == null)
    {
      return null;
    }
    String result = inputString;
    // Matches are always found in the unmodified input, so inserted text is never rescanned.
    // totalShear maps each input index to its shifted position in the buffer.
    int index = inputString.indexOf(oldString);
    if (index >= 0) 
    { 
      StringBuffer buffer = new StringBuffer(inputString);
      int oldstrlen = oldString.length();
      int shearPerReplace = newString.length() - oldstrlen;
      int totalShear = 0;
      while (index >= 0)
      {
        // For example, replacing "(" with "\(" in "a(b(" shifts by 1 per match: input indexes 1
        // and 3 land at buffer positions 1 and 4.
        buffer.replace(index+totalShear,index+totalShear+oldstrlen,newString);
        totalShear += shearPerReplace;
        index = inputString.indexOf(oldString,index+oldstrlen);
      }
      result = buffer.toString();
    }
    return result;
  } 

  /**
   * Retrieves the value of the specified key from the full entry
   * string
   *
   * @param key the key to search
   * @param fullString the full entry string to search in
   * @param startOfString flag which tells the routine to match
   * at the start of the string
   * @param currentAPI the API name from whom this method is called
   * @return The value for the found key
   * @exception EimException if the key is not found
   */
  static String getValueFromDn(String key,
                                     String fullString,
                                       boolean startOfString,
                                         String currentAPI) throws EimException
  {
    //if we're null, throw an exception
    if (fullString== null)
    {
      EimException eim =
        new EimException("{0}: {1} missing in the distinguished name");
      eim.setSubstitutions(new String[] { currentAPI, key });
      throw eim;
    }
    //rip off leading/trailing quotes if they exist
    if (fullString.startsWith("\"") && fullString.endsWith("\""))
      fullString = fullString.substring(1, fullString.length()-1);
    String searchString = key.toLowerCase()+"=";
    // The key is matched case-insensitively at its first occurrence anywhere in the string.
    int startIndex = fullString.toLowerCase().indexOf(searchString);
    if (startIndex < 0)
    {
      EimException eim =
        new EimException("{0}: {1} missing in the distinguished name");
      eim.setSubstitutions(new String[] { currentAPI, key });
      throw eim;
    }
    else
    {
      // Everything after "key=" is returned, including any later components. With startOfString
      // set, the key must be at index 0.
      if (!startOfString || (startIndex == 0))
        return fullString.substring(startIndex).substring(searchString.length());
      EimException eim =
        new EimException("{0}: {1} missing in the distinguished name");
      eim.setSubstitutions(new String[] { currentAPI, key });
      throw eim;
    }
  }

  /**
   * Escape each occurrence of the provided sequence in the provided
   * value with a backslash.
   * @param strIn string to escape
   * @param c the sequence to escape
   * @return the escaped string
   */
  private static String escape(String strIn, String c)
  {
    if (strIn.indexOf(c) == -1)
    {
      return strIn;
    }
    String s = strIn;
    int pos = 0;
    // Each match is searched for in the already escaped string.
    while ((pos = s.indexOf(c, pos)) != -1)
    {
      StringBuffer sb = new StringBuffer(s);

      sb.insert(pos, '\\');
      s = sb.toString();
      // Skipping 2 moves past the inserted backslash and the first character of the match, so the
      // same match is not found again.
      pos += 2;
      // Stops once the end of the string is reached; for "a/b" the result is "a\/b".
      if (pos == sb.length())
      {
        break;
      }
    }
    return s;
  }

  /**
   * Escape the restricted characters in the provided value.
   * The list of restricted characters is [/].
   *
   * @param s String to escape
   * @return escaped string
   */
  static String escapeDn(String s)
  {
    return escape(s, "/");
  }
  

}
