/*
 * Pins down the StringUtil helpers with JUnit 4: digesting, name and parameter checks, filter and
 * DN escaping, DN value lookup, replacement, tag extraction, and the alias attribute round trip.
 * Rejections are checked through the EimException message that StringUtil assembles.
 */
package com.ibm.eim.jndi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.ibm.eim.EimException;
import com.ibm.eim.RegistryAlias;

import java.security.NoSuchAlgorithmException;

import org.junit.Test;

/**
 * Tests the jobs of StringUtil.
 */
public class StringUtilTest
{
  /** The message pattern of a rejected parameter, after its API and parameter name. */
  private static final String INVALID =
    " is null, zero length, or contains invalid characters";

  /**
   * The digest is upper-case hex, and an unknown algorithm is wrapped.
   */
  @Test
  public void hash() throws Exception
  {
    // Expects 40 upper-case hex characters, two for each byte of the 20-byte SHA-1 digest.
    assertEquals("A9993E364706816ABA3E25717850C26C9CD0D89D", StringUtil.hash("abc", "SHA-1"));
    EimException e = assertThrows(EimException.class, () -> StringUtil.hash("abc", "NONE"));
    // An unknown algorithm must surface as EimException wrapping NoSuchAlgorithmException, not as
    // the raw exception.
    assertTrue(e.getCause() instanceof NoSuchAlgorithmException);
  }

  /**
   * A plain name passes; null, empty and each restricted character are refused.
   */
  @Test
  public void checkName() throws Exception
  {
    StringUtil.checkName("addX", "plain.name");
    EimException e = assertThrows(EimException.class, () -> StringUtil.checkName("addX", null));
    assertEquals("addX: parameter name with value (null)" + INVALID, e.getMessage());
    assertThrows(EimException.class, () -> StringUtil.checkName("addX", ""));
    // Each character must cause rejection on its own inside an otherwise valid name; the backslash
    // is escaped in the Java literal.
    for (char c : ",=+><#;\\*".toCharArray())
    {
      assertThrows(EimException.class, () -> StringUtil.checkName("addX", "a" + c + "b"));
    }
  }

  /**
   * A value passes; an empty value is refused with the substituted message.
   */
  @Test
  public void checkParm() throws Exception
  {
    StringUtil.checkParm("addX", "p", "v");
    EimException e = assertThrows(EimException.class, () -> StringUtil.checkParm("addX", "p", ""));
    assertEquals("addX: parameter p with value ()" + INVALID, e.getMessage());
  }

  /**
   * Backslash and parentheses are escaped, each once.
   */
  @Test
  public void buildSearchableString()
  {
    // Unescaped, the input a(b)\c becomes a\(b\)\\c, so a backslash already present is doubled,
    // not treated as an escape.
    assertEquals("a\\(b\\)\\\\c", StringUtil.buildSearchableString("a(b)\\c"));
  }

  /**
   * A quoted value loses its quotes and is escaped; an unquoted one is kept.
   */
  @Test
  public void getEscapedDnValue()
  {
    // The quotes are dropped and the comma escaped, while the key is upper-cased to CN.
    assertEquals("CN=a\\,b", StringUtil.getEscapedDnValue("cn=\"a,b\""));
    // Unescaped, the quoted value a\"b becomes a\\\"b: the backslash and the quote are each
    // escaped once.
    assertEquals("CN=a\\\\\\\"b", StringUtil.getEscapedDnValue("cn=\"a\\\"b\""));
    assertEquals("CN=a,b", StringUtil.getEscapedDnValue("cn=a,b"));
    assertEquals("cn", StringUtil.getEscapedDnValue("cn"));
  }

  /**
   * The value after the key is returned; a key not at the start, a missing
   * key and a null DN are refused.
   */
  @Test
  public void getValueFromDn() throws Exception
  {
    // The key matches regardless of case, and surrounding double quotes are tolerated.
    assertEquals("y", StringUtil.getValueFromDn("O", "\"cn=x,o=y\"", false, "api"));
    // With true the key must open the DN, and everything after its equals sign is returned, later
    // components included.
    assertEquals("x,o=y", StringUtil.getValueFromDn("cn", "cn=x,o=y", true, "api"));
    // o is present but not first, so with true it counts as missing.
    EimException e = assertThrows(EimException.class,
        () -> StringUtil.getValueFromDn("o", "cn=x,o=y", true, "api"));
    assertEquals("api: o missing in the distinguished name", e.getMessage());
    assertThrows(EimException.class, () -> StringUtil.getValueFromDn("ou", "cn=x", false, "api"));
    assertThrows(EimException.class, () -> StringUtil.getValueFromDn("cn", null, false, "api"));
  }

  /**
   * Each slash gets a backslash, a trailing one too.
   */
  @Test
  public void escapeDn()
  {
    assertEquals("a\\/b\\/\\/", StringUtil.escapeDn("a/b//"));
    assertEquals("ab", StringUtil.escapeDn("ab"));
  }

  /**
   * Every occurrence is replaced and inserted text is not rescanned.
   */
  @Test
  public void replace()
  {
    // If inserted text were rescanned, each new "a" would grow again and the call would never end.
    assertEquals("xaaxaa", StringUtil.replace("xaxa", "a", "aa"));
    assertNull(StringUtil.replace(null, "a", "b"));
  }

  /**
   * Tags match case-insensitively; a missing or reversed tag gives null.
   */
  @Test
  public void extractTagValue()
  {
    // Only the first pair is read, and the tags may differ in case from the name and from each
    // other.
    assertEquals("Val", StringUtil.extractTagValue("tag", "<TAG>Val</Tag><tag>x</tag>"));
    assertNull(StringUtil.extractTagValue("tag", "<tag>Val"));
    assertNull(StringUtil.extractTagValue("tag", "</tag>Val<tag>"));
    assertNull(StringUtil.extractTagValue("tag", null));
  }

  /**
   * An alias is written as its attribute; a missing or invalid one is refused.
   */
  @Test
  public void buildRegistryAliasAttribute() throws Exception
  {
    assertEquals("<aliasType>DNS</aliasType><aliasValue>host.example.com</aliasValue>",
        StringUtil.buildRegistryAliasAttribute("api", new RegistryAlias("host.example.com", "DNS")));
    EimException e = assertThrows(EimException.class,
        () -> StringUtil.buildRegistryAliasAttribute("api", null));
    assertEquals("api: parameter ibm-eimregistryaliases with value (null)" + INVALID, e.getMessage());
    // An empty type, a null name, and a name or type holding an angle bracket are each refused.
    assertThrows(EimException.class,
        () -> StringUtil.buildRegistryAliasAttribute("api", new RegistryAlias("h", "")));
    assertThrows(EimException.class,
        () -> StringUtil.buildRegistryAliasAttribute("api", new RegistryAlias(null, "DNS")));
    e = assertThrows(EimException.class,
        () -> StringUtil.buildRegistryAliasAttribute("api", new RegistryAlias("a<b", "DNS")));
    assertEquals(": parameter aliasValue with value (a<b)" + INVALID, e.getMessage());
    assertThrows(EimException.class,
        () -> StringUtil.buildRegistryAliasAttribute("api", new RegistryAlias("h", "D>")));
  }

  /**
   * An attribute is read back into an alias, whatever the case of its tags.
   */
  @Test
  public void buildRegistryAlias()
  {
    // Tag names match regardless of case, while the element text keeps its case.
    RegistryAlias alias = StringUtil.buildRegistryAlias(
        "<ALIASTYPE>DNS</aliastype><aliasValue>Host.Example.com</aliasValue>");
    assertEquals("DNS", alias.getType());
    assertEquals("Host.Example.com", alias.getName());
    // A missing aliasValue element leaves the name null rather than failing.
    assertNull(StringUtil.buildRegistryAlias("<aliasType>DNS</aliasType>").getName());
  }
}
