package com.renvaren.tgv.lib;

/**
 * Holds the single instance of a TGV subsystem. Callers synchronise on their own class.
 */
public class TGVInstanceManager<T>
{
    private T instance = null;

    public T getInstance()
    {
        return instance;
    }

    public void putInstance(final T newInstance)
    {
        instance = newInstance;
    }

    public void removeInstance()
    {
        instance = null;
    }
}
