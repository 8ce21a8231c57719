package com.skplanet.pdu;

/**
 * A command to the IAP client. The payment request goes as a ParamsBuilder string, so no command
 * carries fields here.
 */
public class CommandRequest {
}
