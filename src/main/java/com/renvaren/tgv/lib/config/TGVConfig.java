package com.renvaren.tgv.lib.config;

import com.renvaren.tgv.lib.TGVCommandResult;
import com.renvaren.tgv.lib.TGVEnum;
import com.renvaren.tgv.lib.TGVInstanceManager;
import com.renvaren.tgv.lib.TGVLog;
import com.renvaren.tgv.lib.TGVRuntimeException;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Provides a way for the client application to explicitly set certain configuration
 * parameters through this API.
 */
public final class TGVConfig {
    /**
     * Set of TGVConfigEventListeners registered for TGVConfigEvents.
     */
    private Set<TGVConfigEventListener> configListeners = null;
    
    /**
     * Tag passed to TGVLog for errors reported by this class.
     */
    private static final String debugTag = "TGVConfig";
    
    /**
     * Variable that holds reference to the one and only instance of TGVConfig object.
     * 
     * Since TGVConfig is a singleton, TGVConfig should be able to hold reference to TGVConfig.
     */
    private static TGVInstanceManager<TGVConfig> instanceManager = new TGVInstanceManager<TGVConfig>();

    /**
     * Constructor for the {@link TGVConfig} object. Initializes any native data and sets up the
     * listener queue.
     * 
     * Since TGVConfig is a singleton class, instantiation is done internally.  The static
     * method {@link getInstance()} is used to provide the client application with a reference to
     * the one and only instance of TGVConfig.
     * 
     * @throws TGVRuntimeException
     *             If there is an internal Toolkit error while initializing the TGVConfig object.
     */
    private TGVConfig() {
        // Native data is set up first; configListeners stays null until initConfig returns, so no
        // event may be fired from inside it.
        initConfig();

        /*
         * Create the set to store TGVConfig listeners
         */
        configListeners = new CopyOnWriteArraySet<TGVConfigEventListener>();
    }
    
    /**
     * Provides a way for applications to get a single instance of {@link TGVConfig}. 
     * 
     * This class is a singleton class and this single instance can be obtained
     * via the static {@link getInstance()} method.
     * 
     * @return A reference to the one and only instance of TGVConfig.
     * @throws TGVRuntimeException
     *             If there is an internal Toolkit error while getting the
     *             {@link TGVConfig}.
     */
    public static TGVConfig getInstance() throws TGVRuntimeException {
        // The check and the creation happen under one class lock, so two threads cannot both build
        // an instance and initConfig runs once per live instance.
        synchronized (TGVConfig.class) {
            TGVConfig instance = instanceManager.getInstance();
            
            // A null from the manager means there is no live instance, either on first use or
            // after removeInstance, and a new object with fresh native data is built.
            if(null == instance) {
                instance = new TGVConfig();
                instanceManager.putInstance(instance);
            }
            
            return instance;
        }
    }
    
    /**
     * Allocates and initialises the native data contained within the {@link TGVConfig}
     * object.
     * 
     * This should only be called by Constructor
     */
    private native void initConfig();

    /**
     * Notifies all registered listeners of an {@link TGVConfigEvent}.
     * 
     * @param eventMethodName
     *            Name of the listener method to call for the event.
     */
    private void notifyAppEvent(String eventMethodName) {
        // Listeners are called one after another on the thread that fired the event, not posted to
        // another thread.
        for (TGVConfigEventListener configListener : configListeners) {
            try {
                notifyAppEvent(eventMethodName, configListener);
            } catch (RuntimeException e) {
                // A failing listener must not stop the others being notified
            }
        }
    }
    
    /**
     * Notifies listeners of an {@link TGVConfigEvent}.
     * 
     * @param eventMethodName
     *            Name of the listener method to call for the event.
     * @param listener
     *            The {@link TGVConfigEventListener} which will be notified
     *            about the {@link TGVConfigEvent}.
     */
    private void notifyAppEvent(String eventMethodName, TGVConfigEventListener listener) {
        // Only "onConfigReady" reaches a listener method; any other name is logged as an error and
        // the listener is not called.
        if (eventMethodName == "onConfigReady") {
            listener.onConfigReady();
        } else {
            TGVLog.e(debugTag, "Unknown event has been raised");
        }
    }

    /**
     * Remove the singleton instance to the TGVConfig object.
     */
    private static void removeInstance() {
        synchronized (TGVConfig.class) {
            instanceManager.removeInstance();
        }
    }
    
    /**
     * Set semantics: adding a listener that is already registered returns false, and it is still
     * notified only once per event.
     */
    public boolean addConfigEventListener(TGVConfigEventListener listener) {
        return this.configListeners.add(listener);
    }

    /**
     * Called by the native layer to indicate that an {@link TGVConfigEvent} should
     * be fired.
     */
    void fireConfigReadyEvent() {
        // With no listeners registered, the event is dropped without dispatching.
        if (!(this.configListeners.isEmpty())) {
            /*
             * Notify all listeners of the event
             */
            notifyAppEvent("onConfigReady");
        }
    }
    
    /**
     * Native method used by <code>setInt</code>.
     * 
     * The <code>setInt</code> will eventually set a toolkit configuration
     * option. However, as the toolkit is designed with asynchronous command
     * handling, the call to this function does not guarantee that the
     * information has actually been set.
     * 
     * @param config
     *            TGVConfigString to set the int value to.
     * @param value
     *            int indicating the value to set in the TGVConfigString.
     */
    protected final native int nativeSetInt(String config, int value);

    /**
     * Native method used by <code>setString</code>.
     * 
     * The <code>setString</code> will eventually set a toolkit configuration
     * option. However, as the toolkit is designed with asynchronous command
     * handling, the call to this function does not guarantee that the
     * information has actually been set.
     * 
     * @param config
     *            TGVConfigString to set the string value to.
     * @param value
     *            String indicating the value to set in the TGVConfigString.
     */
    protected final native int nativeSetString(String config, String value);

    /**
     * Returns false if the listener was not registered; other listeners are unaffected.
     */
    public boolean removeConfigEventListener(TGVConfigEventListener listener) {
        return this.configListeners.remove(listener);
    }

    /**
     * Takes 4 int values to create an rgba int. Intended to be used by the
     * client in order to make passing colours easier. No colour enumeration
     * exists, so the client is expected to know colours (e.g. red is probably
     * 255,0,0,255).
     * 
     * @param red
     *            Red between 0 and 255
     * @param green
     *            Green between 0 and 255
     * @param blue
     *            Blue between 0 and 255
     * @param alpha
     *            Alpha between 0 and 255
     * 
     * @return The rgba int.
     */
    public int rgbaFromComponents(int red, int green, int blue, int alpha) {
        // Each component is cut to its low 8 bits so an out-of-range value cannot spill into a
        // neighbouring byte; 256 becomes 0 and -1 becomes 255.
        red &= 0xFF;
        green &= 0xFF;
        blue &= 0xFF;
        alpha &= 0xFF;
        // Packed as RRGGBBAA from high byte to low. For example, (255, 0, 0, 255) gives
        // 0xFF0000FF, which as a Java int is -16776961 because red fills the sign bit.
        return (red << 24) | (green << 16) | (blue << 8) | alpha;
    }

    /**
     * Set a toolkit configuration option using an integer parameter. Each of the different
     * options is specified by the <code>TGVConfigString</code> defined.
     * 
     * @param config
     *            TGVConfigString indicating the parameter to set in the toolkit.
     * @param value
     *            the <code>int</code> value to configure the toolkit configuration
     *            option with.
     * 
     * @return {@link TGVCommandResult.COMMAND_QUEUED} if the command was successfully queued. 
     * {@link TGVCommandResult.COMMAND_FAILED} if the command was unable to be queued.
     * 
     * @see com.renvaren.tgv.lib.config.TGVConfigKeyString
     */
    public TGVCommandResult setInt(TGVConfigString config, int value) {
        // The key is sent as config.toString(), so for TGVConfigKeyString any "_DOT_" in the name
        // is sent as a dot. Only a native result of 1 counts as queued; every other value maps to
        // COMMAND_FAILED.
        return (nativeSetInt(config.toString(), value) == 1) ? TGVCommandResult.COMMAND_QUEUED : TGVCommandResult.COMMAND_FAILED;
    }
    
    /**
     * Set a toolkit configuration option using a {@link com.renvaren.tgv.lib#TGVEnum} parameter. 
     * Each of the different options is specified by the <code>TGVConfigString</code> defined.
     * 
     * @param config
     *            TGVConfigString indicating the parameter to set in the toolkit.
     * @param value
     *            The {@link com.renvaren.tgv.lib#TGVEnum} value to configure the
     *            toolkit configuration option with.
     * 
     * @return {@link TGVCommandResult.COMMAND_QUEUED} if the command was successfully queued. 
     * {@link TGVCommandResult.COMMAND_FAILED} if the command was unable to be queued.
     * 
     * @see com.renvaren.tgv.lib.config.TGVConfigKeyString
     */
    public TGVCommandResult setInt(TGVConfigString config, TGVEnum tgvEnum) {
        // The enum is sent as its toInt() value, so this behaves the same as setInt(config,
        // tgvEnum.toInt()).
        return (nativeSetInt(config.toString(), tgvEnum.toInt()) == 1) ? TGVCommandResult.COMMAND_QUEUED : TGVCommandResult.COMMAND_FAILED;
    }

    /**
     * Set a toolkit configuration option using a String parameter. Each of the
     * different options is specified by the <code>TGVConfigString</code>.
     * 
     * @param config
     *            TGVConfigKey indicating the parameter to set in the toolkit.
     * @param param
     *            the <code>String</code> value to configure the toolkit
     *            configuration option with.
     * 
     * @return {@link TGVCommandResult.COMMAND_QUEUED} if the command was successfully queued. 
     * {@link TGVCommandResult.COMMAND_FAILED} if the command was unable to be queued.
     * 
     * @see com.renvaren.tgv.lib.config.TGVConfigKeyString
     */
    public TGVCommandResult setString(TGVConfigString config, String param) {
        // Same result rule as setInt: only 1 from the native call means COMMAND_QUEUED.
        return (nativeSetString(config.toString(), param) == 1) ? TGVCommandResult.COMMAND_QUEUED : TGVCommandResult.COMMAND_FAILED;
    }
}
