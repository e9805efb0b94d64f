package com.uc.base.net.unet.impl;

import com.uc.base.net.unet.Response;

/**
 * The response a UNet request fills in.
 */
public final class ResponseInfo extends Response {
}
