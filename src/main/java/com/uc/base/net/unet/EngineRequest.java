package com.uc.base.net.unet;

/**
 * Engine-specific data attached to a built request.
 */
public class EngineRequest {
}
