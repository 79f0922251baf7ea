/*
 * Abstract source of numeric remote-config values looked up by key.
 */
package remote;

public abstract class RemoteConfigBase
{
    public abstract double getDouble(String key);
}
