/*
 * Holds a registry alias as a name and type pair that is never changed after construction; the
 * constructor takes the name first, although the attribute writes the type first.
 */
package com.ibm.eim;

/**
 * A registry alias: a name and the type of that name, such as a DNS host name.
 */
public class RegistryAlias
{
  /** The alias name. */
  private String name;
  /** The alias type. */
  private String type;

  /**
   * Creates a registry alias.
   * @param name the alias name
   * @param type the alias type
   */
  public RegistryAlias(String name, String type)
  {
    this.name = name;
    this.type = type;
  }

  /**
   * Returns the alias name.
   * @return the name
   */
  public String getName()
  {
    return name;
  }

  /**
   * Returns the alias type.
   * @return the type
   */
  public String getType()
  {
    return type;
  }
}
