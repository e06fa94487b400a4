/*
 * Unchecked wrapper that JaxbModel throws, carrying the original JAXB, StAX or dom4j failure as
 * cause.
 */
package de.lanritro.x4frontend.jaxbmodel;

public class JaxbModelExecption extends RuntimeException
{
  private static final long serialVersionUID = -8366491655525463861L;

  public JaxbModelExecption(Throwable cause)
  {
    super(cause);
  }

}
