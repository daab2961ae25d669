package me.garrevo.cheshmakplussdk.eventlib.core.common;

/**
 * Codes the log server puts in an error body, e.g. {"codes":["DUPLICATE"]}.
 */
public enum ResponseCode {
    OK,
    DUPLICATE,
    INVALID
}
