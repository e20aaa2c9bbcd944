package com.renvaren.tgv.lib;

/**
 * Result of a command given to the engine: queued for it, or failed.
 */
public enum TGVCommandResult
{
    COMMAND_QUEUED,
    COMMAND_FAILED
}
