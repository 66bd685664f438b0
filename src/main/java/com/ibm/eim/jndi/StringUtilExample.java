/*
 * Round-trips a registry alias through StringUtil: builds the tagged attribute, parses it back and
 * prints a digest of the name. Any EimException is reported by its message alone.
 */
package com.ibm.eim.jndi;

import com.ibm.eim.EimException;
import com.ibm.eim.RegistryAlias;

/**
 * Example: writes a registry alias as its directory attribute, reads it back
 * and prints the SHA-1 digest of its name.
 */
public class StringUtilExample
{
  /**
   * Runs the example.
   * @param args the alias type and the alias name
   */
  public static void main(String[] args)
  {
    try
    {
      // args[0] is the type and args[1] the name; fewer than two arguments raise an index error
      // that this catch does not handle.
      String attribute = StringUtil.buildRegistryAliasAttribute("StringUtilExample",
          new RegistryAlias(args[1], args[0]));
      System.out.println("attribute: " + attribute);
      RegistryAlias alias = StringUtil.buildRegistryAlias(attribute);
      System.out.println("read back: type " + alias.getType() + ", name " + alias.getName());
      System.out.println("SHA-1 of name: " + StringUtil.hash(args[1], "SHA-1"));
    }
    catch (EimException e)
    {
      System.out.println(e.getMessage());
    }
  }
}
