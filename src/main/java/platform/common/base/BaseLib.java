package platform.common.base;

/**
 * A module that the bus reaches by name.
 */
public class BaseLib
{
    public String googleAdId;
}
