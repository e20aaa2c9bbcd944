package com.renvaren.tgv.lib;

/**
 * Map between TGVError and corresponding integral values.
 */
public final class TGVErrorMap extends TGVEnumMap<TGVError>
{
    /**
     * Singleton instance.
     */
    private static TGVErrorMap instance = null;

    private TGVErrorMap()
    {
        super(TGVError.class);
    }

    /**
     * @return Instance of this class.
     */
    public static TGVErrorMap getInstance()
    {
        synchronized (TGVErrorMap.class) {
            if (instance == null) {
                instance = new TGVErrorMap();
            }
            return instance;
        }
    }
}
